// Stand-in for the game and Fabric Loader: starts the mod from fabric.mod.json, makes a server with
// one all-air overworld and one survival player, and a client that sees them; then reads actions
// from standard input, one a line, and prints what the player receives. Each action is a plain
// method that the tests call too.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.gizmos.GizmoProperties;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public final class Host {
    private static boolean started;
    public final MinecraftServer server;
    public final ServerLevel level;
    public final ServerPlayer player;
    public final Minecraft client = Minecraft.getInstance();

    public Host() {
        startMods();
        server = new MinecraftServer();
        level = new ServerLevel(server);
        player = new ServerPlayer(server, level);
        // One player object serves both the server and the client here, where Minecraft keeps a
        // separate client-side player.
        client.player = player;
        client.level = new ClientLevel(level);
        client.connection = new ClientPacketListener(server, player);
        client.hitResult = new BlockHitResult(BlockPos.ZERO, Direction.UP, true);
        client.screen = null;
        // Wide and tall enough for the whole 560 x 506 Mining Progression panel.
        client.resize(640, 520);
    }

    /** As the loader does: every main entrypoint, then every client one, once per JVM. */
    private static synchronized void startMods() {
        if (started) {
            return;
        }
        started = true;
        // Only one fabric.mod.json is read, and each entrypoint must be a plain class name with a
        // no-argument constructor; Fabric Loader reads every mod and also accepts Class::member
        // references and objects naming a language adapter.
        try (var reader = new InputStreamReader(Host.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            JsonObject entrypoints = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints");
            for (JsonElement name : entrypoints.getAsJsonArray("main")) {
                ((ModInitializer) create(name.getAsString())).onInitialize();
            }
            for (JsonElement name : entrypoints.getAsJsonArray("client")) {
                ((ClientModInitializer) create(name.getAsString())).onInitializeClient();
            }
        } catch (Exception e) {
            throw new IllegalStateException("The mod could not be started", e);
        }
    }

    private static Object create(String className) throws ReflectiveOperationException {
        return Class.forName(className).getDeclaredConstructor().newInstance();
    }

    /** What has been printed since the last call. */
    public List<String> takeOutput() {
        List<String> lines = new ArrayList<>(server.output);
        server.output.clear();
        return lines;
    }

    private void print(String line) {
        server.print(line);
    }

    private ItemStack mainHand() {
        return player.getItemInHand(InteractionHand.MAIN_HAND);
    }

    private static Item item(String name) {
        Identifier id = Identifier.tryParse(name);
        if (id == null || !BuiltInRegistries.ITEM.containsKey(id)) {
            throw new IllegalArgumentException("unknown item: " + name);
        }
        return BuiltInRegistries.ITEM.getValue(id);
    }

    public void command(String command) {
        server.runCommand(player, command);
    }

    public void give(String name, int count) {
        ItemStack stack = new ItemStack(item(name), count);
        player.getInventory().add(stack);
        if (!stack.isEmpty()) {
            print("[host] no room for " + stack);
        }
    }

    public void select(int slot) {
        player.getInventory().selected = slot;
    }

    public void offhand(String name) {
        player.getInventory().setItem(Inventory.SLOT_OFFHAND, new ItemStack(item(name)));
    }

    public void wear(String name) {
        player.getInventory().setItem(EquipmentSlot.HEAD.inventorySlot, new ItemStack(item(name)));
    }

    public void enchant(String name, int enchantmentLevel) {
        mainHand().enchant(new Holder<>(ResourceKey.create(Registries.ENCHANTMENT, Identifier.tryParse(name))), enchantmentLevel);
    }

    public void damage(int damage) {
        mainHand().setDamageValue(damage);
    }

    public void tag(String name) {
        player.addTag(name);
    }

    public void gamemode(String mode) {
        // Any mode but creative acts as survival here, so adventure and spectator get none of
        // Minecraft's limits.
        player.setCreative(mode.equals("creative"));
    }

    public void status() {
        Inventory inventory = player.getInventory();
        print("[status] selected " + inventory.selected);
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            if (!inventory.getItem(i).isEmpty()) {
                print("[status] slot " + i + ": " + inventory.getItem(i));
            }
        }
        for (MobEffectInstance effect : player.getActiveEffects().values()) {
            print("[status] effect " + effect.getEffect().id() + " " + effect.getAmplifier() + " " + effect.getDuration() + " ticks");
        }
        print("[status] xp " + player.experience());
        for (Map.Entry<BlockPos, ItemStack> dropped : level.droppedItems) {
            print("[status] world " + dropped.getKey() + ": " + dropped.getValue());
        }
    }

    public void tooltip() {
        ItemStack stack = mainHand();
        print("[tooltip] " + stack.getHoverName().getString());
        stack.getItem().appendHoverText(stack, null, null, line -> print("[tooltip] " + line.getString()), null);
    }

    public void suggest(String partial) {
        try {
            for (String suggestion : server.getCommands().suggest(partial, new CommandSourceStack(player))) {
                print("[suggest] " + suggestion);
            }
        } catch (CommandSyntaxException e) {
            print("[suggest] " + e.getMessage());
        }
    }

    public void set(BlockPos pos, String name) {
        Identifier id = Identifier.tryParse(name);
        if (id == null || !BuiltInRegistries.BLOCK.containsKey(id)) {
            throw new IllegalArgumentException("unknown block: " + name);
        }
        level.setBlock(pos, BuiltInRegistries.BLOCK.getValue(id).defaultBlockState(), 3);
    }

    /** As vanilla: the block item in the main hand is used on the top face of the block below. */
    public void place(BlockPos pos) {
        for (UseBlockCallback callback : UseBlockCallback.EVENT.listeners()) {
            if (callback.interact(player, level, InteractionHand.MAIN_HAND, new BlockHitResult(pos.below(), Direction.UP, false)) != InteractionResult.PASS) {
                return;
            }
        }
        ItemStack stack = mainHand();
        if (!(stack.getItem() instanceof BlockItem blockItem)) {
            print("[host] nothing to place");
            return;
        }
        // Whatever is at pos is overwritten with the held block's default state; Minecraft places
        // only into replaceable space and picks the state from the placement context.
        level.setBlock(pos, blockItem.getBlock().defaultBlockState(), 3);
        if (!player.isCreative()) {
            stack.shrink(1);
        }
    }

    /** As vanilla's break: BEFORE may cancel; the tool takes its damage; drops need the right tool. */
    public void breakBlock(BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (state.is(Blocks.AIR)) {
            print("[host] nothing to break");
            return;
        }
        // Any block but air breaks at once here; Minecraft also weighs reach, hardness,
        // unbreakable blocks and adventure or spectator mode.
        for (PlayerBlockBreakEvents.Before callback : PlayerBlockBreakEvents.BEFORE.listeners()) {
            if (!callback.beforeBlockBreak(level, player, pos, state, null)) {
                // A cancel just returns; Fabric would also fire the CANCELED listeners at this
                // point, which this host does not.
                return;
            }
        }
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
        if (!player.isCreative()) {
            ItemStack tool = mainHand();
            ItemStack used = tool.copy();
            boolean correct = state.getBlock().harvestTier() < 0 || tool.isCorrectToolForDrops(state);
            // Any damageable item in hand takes 1 damage per block; Minecraft wears only items
            // with a tool component, by that component's damage per block, and not on blocks that
            // break instantly.
            tool.hurtAndBreak(1, player, InteractionHand.MAIN_HAND);
            if (correct) {
                for (ItemStack drop : Block.getDrops(state, level, pos, null, player, used)) {
                    Block.popResource(level, pos, drop);
                }
            }
        }
        for (PlayerBlockBreakEvents.After callback : PlayerBlockBreakEvents.AFTER.listeners()) {
            callback.afterBlockBreak(level, player, pos, state, null);
        }
    }

    /** Each tick runs the server tick, then the client tick. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
            client.tick();
        }
    }

    public void key(char key) {
        for (KeyMapping mapping : KeyMapping.ALL) {
            if (mapping.getKey() == Character.toUpperCase(key)) {
                mapping.click();
            }
        }
    }

    /** Right-click: the client's callbacks, then, when they pass, the server's and Item.use. */
    public void use() {
        for (Level side : List.<Level>of(client.level, level)) {
            for (UseItemCallback callback : UseItemCallback.EVENT.listeners()) {
                if (callback.interact(player, side, InteractionHand.MAIN_HAND) != InteractionResult.PASS) {
                    return;
                }
            }
        }
        mainHand().getItem().use(level, player, InteractionHand.MAIN_HAND);
    }

    public void look(BlockPos pos) {
        client.hitResult = new BlockHitResult(pos == null ? BlockPos.ZERO : pos, Direction.UP, pos == null);
    }

    public void screen() {
        if (client.screen == null) {
            print("[screen] none");
            return;
        }
        print("[screen] " + client.screen.getTitle().getString());
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        client.screen.extractRenderState(graphics, -1, -1, 0.0F);
        graphics.drawn.forEach(this::print);
        for (AbstractWidget widget : client.screen.children()) {
            print("[widget] " + widget.getMessage().getString() + " @" + widget.getX() + "," + widget.getY() + " " + widget.getWidth() + "x"
                    + widget.getHeight() + (widget.active ? " active" : " inactive") + (widget.visible ? " visible" : " hidden"));
        }
    }

    public void click(int x, int y) {
        if (client.screen != null) {
            client.screen.mouseClicked(x, y);
        }
    }

    public void scroll(int x, int y, double amount) {
        if (client.screen != null) {
            client.screen.mouseScrolled(x, y, 0.0, amount);
        }
    }

    public void resize(int width, int height) {
        client.resize(width, height);
    }

    public void gizmos() {
        for (GizmoProperties gizmo : client.tickGizmos) {
            print("[gizmo] " + gizmo);
        }
        print("[gizmos] " + client.tickGizmos.size());
    }

    /** Parses one console line into its action. */
    public void run(String line) {
        String[] w = line.trim().split("\\s+");
        try {
            if (line.startsWith("/")) {
                command(line.substring(1));
                return;
            }
            switch (w[0]) {
                case "give" -> give(w[1], w.length > 2 ? Integer.parseInt(w[2]) : 1);
                case "select" -> select(Integer.parseInt(w[1]));
                case "offhand" -> offhand(w[1]);
                case "wear" -> wear(w[1]);
                case "enchant" -> enchant(w[1], Integer.parseInt(w[2]));
                case "damage" -> damage(Integer.parseInt(w[1]));
                case "tag" -> tag(w[1]);
                case "gamemode" -> gamemode(w[1]);
                case "status" -> status();
                case "tooltip" -> tooltip();
                case "suggest" -> suggest(line.substring(line.indexOf("suggest") + 8).replaceFirst("^/", ""));
                case "set" -> set(pos(w, 1), w[4]);
                case "place" -> place(pos(w, 1));
                case "break" -> breakBlock(pos(w, 1));
                case "tick" -> tick(w.length > 1 ? Integer.parseInt(w[1]) : 1);
                case "key" -> key(w[1].charAt(0));
                case "use" -> use();
                case "look" -> look(w[1].equals("none") ? null : pos(w, 1));
                case "screen" -> screen();
                case "click" -> click(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
                case "scroll" -> scroll(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Double.parseDouble(w[3]));
                case "resize" -> resize(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
                case "gizmos" -> gizmos();
                case "" -> { }
                default -> print("[host] unknown action: " + w[0]);
            }
        } catch (RuntimeException e) {
            print("[host] " + (e.getMessage() != null ? e.getMessage() : "bad input: " + line));
        }
    }

    private static BlockPos pos(String[] words, int from) {
        return new BlockPos(Integer.parseInt(words[from]), Integer.parseInt(words[from + 1]), Integer.parseInt(words[from + 2]));
    }

    public static void main(String[] args) throws Exception {
        Host host = new Host();
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            host.run(line);
            host.takeOutput().forEach(System.out::println);
        }
    }
}
