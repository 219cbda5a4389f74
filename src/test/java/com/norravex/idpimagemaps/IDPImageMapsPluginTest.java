package com.norravex.idpimagemaps;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpServer;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Entity;
import org.bukkit.entity.GlowItemFrame;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.MapMeta;
import org.bukkit.map.MapPalette;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Drives the plug-in through the Paper stand-in: loaded from plugin.yml, commands, right-clicks, async work.
class IDPImageMapsPluginTest {
    // A 2x2 poster of this image has one colour a cell, in row-major order
    static final Color[] CELLS = { Color.RED, Color.GREEN, Color.BLUE, Color.WHITE };
    static final String OPEN = "settings:\n  block-private-addresses: false\n";
    /**
     * Set once in serve and shared by every test: the PNG bytes, the server, and its base URL with
     * the port it was given.
     */
    static byte[] image;
    static HttpServer http;
    static String base;

    /**
     * JUnit gives each test a new directory; start also makes a new subfolder on each call, so
     * urlErrors can start four servers without them sharing data.
     */
    @TempDir Path root;
    /**
     * Replaced by each call to start; tests read them after start has run.
     */
    Server server; JavaPlugin plugin; File data; World world; ItemFrame anchor; Player player;

    /**
     * Each quadrant is 128 pixels square, so a 2x2 poster gives each map exactly one colour.
     */
    static byte[] png() throws Exception {
        BufferedImage img = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
        // i % 2 is the column and i / 2 the row; for example i = 3 (white) fills from (128, 128).
        for (int i = 0; i < 4; i++) { var g = img.createGraphics(); g.setColor(CELLS[i]); g.fillRect(i % 2 * 128, i / 2 * 128, 128, 128); g.dispose(); }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    @BeforeAll static void serve() throws Exception {
        image = png();
        // Port 0 lets the system choose a free port, which is read back for base.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // The 302 has a relative Location and no body (-1), so the URL test passes only if the
            // plug-in follows it.
            if (path.equals("/r")) { ex.getResponseHeaders().add("Location", "/img.png"); ex.sendResponseHeaders(302, -1); }
            else if (path.equals("/img.png")) { ex.sendResponseHeaders(200, image.length); ex.getResponseBody().write(image); }
            else ex.sendResponseHeaders(404, -1);
            // Closing ends the exchange on every branch, including the bodiless 302 and 404.
            ex.close();
        });
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    @AfterAll static void stop() { http.stop(0); }

    // A fresh server with its own data folder (and config.yml, if given), an 8x8 wall, its top-left frame and a player
    void start(String config) throws Exception {
        // A new folder on each call keeps a second start in the same test from seeing files from
        // the first.
        File plugins = Files.createTempDirectory(root, "p").toFile();
        data = new File(plugins, "IDPImageMaps");
        // mkdirs is needed because the data folder does not exist before the first load; with null
        // the plug-in is left to write its own config.yml.
        if (config != null) { data.mkdirs(); Files.writeString(new File(data, "config.yml").toPath(), config); }
        server = new Server(plugins);
        plugin = server.load();
        world = new World();
        // The wall covers x 0..7 and y 0..7 in the plane z = 0.
        for (int x = 0; x < 8; x++) for (int y = 0; y < 8; y++) world.getBlockAt(x, y, 0).setType(Material.STONE);
        anchor = world.spawn(new Location(world, 0.5, 7.5, 1.03), ItemFrame.class);
        player = world.spawn(new Location(world, 4, 0, 5), Player.class);
        player.permissions.add("idpimagemaps.use");
    }

    String run(String line) throws Exception {
        server.dispatchCommand(player, line);
        // Runs the tasks the command queued, so an image loaded off the command's own call has
        // replied before the message is read.
        server.getScheduler().runPending();
        // The newest message only; this throws if the player was sent nothing.
        return player.messages.get(player.messages.size() - 1);
    }

    String click(Player who, ItemFrame frame) throws Exception {
        // Every click here expects the plug-in to take the event and cancel it; the ordinary-map
        // case is checked separately.
        assertTrue(server.getPluginManager().callEvent(new PlayerInteractEntityEvent(who, frame, EquipmentSlot.HAND)).isCancelled());
        return who.messages.get(who.messages.size() - 1);
    }

    /**
     * The images folder must exist; enableMakesFoldersAndRegistersTheListener shows that enabling
     * creates it.
     */
    void putImage(String name, byte[] bytes) throws Exception { Files.write(new File(data, "images/" + name).toPath(), bytes); }

    ItemStack held() { return player.getInventory().getItem(EquipmentSlot.HAND); }

    // The held poster's cell files hold the image's cells in order, and its carrier map draws cell 0
    void assertPoster() throws Exception {
        // Exactly one poster folder holding 0.bin to 3.bin, with every byte of cell i equal to the
        // palette index of CELLS[i].
        File[] posters = new File(data, "posters").listFiles();
        assertEquals(1, posters.length);
        for (int i = 0; i < 4; i++) {
            byte[] cell = Files.readAllBytes(new File(posters[0], i + ".bin").toPath());
            for (byte b : cell) assertEquals(MapPalette.matchColor(CELLS[i]), b);
        }
        assertEquals(4, posters[0].list().length);
        var view = ((MapMeta) held().getItemMeta()).getMapView();
        // The carrier map in hand renders cell 0 (red); (5, 5) is any pixel inside it.
        assertEquals(MapPalette.matchColor(CELLS[0]), server.render(view, player).getPixel(5, 5));
    }

    // Every cell of the 2x2 wall has a frame whose map draws that cell
    void assertWall() {
        int frames = 0;
        for (Entity e : world.entities) if (e instanceof ItemFrame f && f.getItem() != null) {
            // The cell is found from the frame's block: row 7 - y, column x. A frame at (1.5, 6.5)
            // gives (7 - 6) * 2 + 1 = 3, white.
            int cell = (7 - (int) f.getLocation().getY()) * 2 + (int) f.getLocation().getX();
            var view = ((MapMeta) f.getItem().getItemMeta()).getMapView();
            assertEquals(MapPalette.matchColor(CELLS[cell]), server.render(view, player).getPixel(64, 64));
            frames++;
        }
        // Exactly four filled frames, one for each cell; empty frames are not counted.
        assertEquals(4, frames);
    }

    @Test void enableMakesFoldersAndRegistersTheListener() throws Exception {
        start(null);
        for (String name : List.of("config.yml", "maps", "images")) assertTrue(new File(data, name).exists(), name);
        assertTrue(server.getPluginManager().listeners.containsKey(plugin));
    }

    @Test void fileBecomesPoster() throws Exception {
        start(null);
        putImage("a.png", image);
        assertTrue(run("imagemap file a.png 2 2").startsWith("🖼 Poster ready (2x2)!"));
        assertPoster();
    }

    @Test void urlBecomesPosterThroughARedirect() throws Exception {
        start(OPEN);
        // OPEN is needed because the URL is a loopback address; /r redirects to /img.png.
        assertTrue(run("imagemap " + base + "/r 2 2").startsWith("🖼 Poster ready (2x2)!"));
        assertPoster();
    }

    @Test void posterFillsTheWallAndIsUsedUp() throws Exception {
        start(null);
        putImage("a.png", image);
        run("imagemap file a.png 2 2");
        // A plain frame already on the top-right cell must be filled rather than left empty.
        ItemFrame existing = world.spawn(new Location(world, 1.5, 7.5, 1.03), ItemFrame.class);
        assertEquals("🖼 Poster placed: 4 maps (2x2).", click(player, anchor));
        assertNotNull(existing.getItem());
        // The two lower cells had no frame, so two glow frames are expected to be added.
        assertEquals(2, world.entities.stream().filter(e -> e instanceof GlowItemFrame).count());
        // A survival player's poster stack is used up to 0.
        assertEquals(0, held().getAmount());
        assertWall();
    }

    @Test void savedMapsAreDrawnAgainAfterARestart() throws Exception {
        start(null);
        putImage("a.png", image);
        run("imagemap file a.png 2 2");
        click(player, anchor);
        // The restart drops every renderer and cached canvas but keeps the map ids, so assertWall
        // passes only if the new plug-in instance draws the saved maps again.
        assertNotSame(plugin, server.restart());
        assertWall();
    }

    @Test void commandRules() throws Exception {
        start(null);
        List<String> console = new ArrayList<>();
        // A lambda stands in for a console sender, as CommandSender has the single method
        // sendMessage.
        server.dispatchCommand(console::add, "imagemap x");
        assertEquals(List.of("Players only."), console);
        assertTrue(run("imagemap").startsWith("Usage: /imagemap <image-url>"));
        assertTrue(run("imagemap file").startsWith("Usage: /imagemap file <name.png>"));
        assertEquals("Width/height must be numbers.", run("imagemap file a.png x 2"));
        // 9 is past the upper bound of 8 maps a side.
        assertEquals("Size must be between 1x1 and 8x8 maps.", run("imagemap file a.png 9 1"));
        player.permissions.clear();
        // With every permission removed, the command is refused.
        assertEquals("No permission.", run("imagemap file a.png"));
    }

    @Test void cooldownRefusesASecondUseUnlessAdmin() throws Exception {
        start(null);
        putImage("a.png", image);
        run("imagemap file a.png");
        // The second use within five seconds is refused; omitting the size gives 1x1.
        assertEquals("Please wait 5s between image maps.", run("imagemap file a.png"));
        player.permissions.add("idpimagemaps.admin");
        // idpimagemaps.admin skips the cooldown.
        assertTrue(run("imagemap file a.png").startsWith("🖼 Poster ready (1x1)!"));
    }

    @Test void fileErrors() throws Exception {
        start(null);
        // Admin, so the three runs are not stopped by the cooldown.
        player.permissions.add("idpimagemaps.admin");
        // secret.png lies one level above images/, so ../secret.png must be refused as not found.
        Files.write(new File(data, "secret.png").toPath(), image);
        assertEquals("⚠ Could not load image: No file secret.png in plugins/IDPImageMaps/images/", run("imagemap file ../secret.png"));
        putImage("note.png", "not an image".getBytes());
        assertEquals("⚠ Could not load image: That file is not a PNG/JPG/GIF image", run("imagemap file note.png"));
        // A few kB on disk, 64 million pixels once decoded
        ByteArrayOutputStream big = new ByteArrayOutputStream();
        // 8000 x 8000 = 64 million one-bit black pixels, which compress to a small file but exceed
        // the 50 megapixel limit.
        ImageIO.write(new BufferedImage(8000, 8000, BufferedImage.TYPE_BYTE_BINARY), "png", big);
        putImage("big.png", big.toByteArray());
        assertEquals("⚠ Could not load image: Image too large (max 50 megapixels)", run("imagemap file big.png"));
    }

    @Test void urlErrors() throws Exception {
        start(null);
        // The default config refuses 127.0.0.1.
        assertEquals("⚠ Could not load image: Private/local addresses are blocked", run("imagemap " + base + "/img.png"));
        // With allowed-hosts set, the reply names the host that is not listed.
        start("settings:\n  allowed-hosts: [example.org]\n");
        assertEquals("⚠ Could not load image: Host 127.0.0.1 is not in the allowed-hosts list", run("imagemap " + base + "/img.png"));
        // A 0 MB limit makes the served PNG too large.
        start(OPEN + "  max-download-mb: 0\n");
        assertEquals("⚠ Could not load image: Image too large (max 0 MB)", run("imagemap " + base + "/img.png"));
        start(OPEN);
        // A 404 reports the URL itself as the reason.
        assertEquals("⚠ Could not load image: " + base + "/missing", run("imagemap " + base + "/missing"));
    }

    @Test void placementRules() throws Exception {
        start(null);
        player.permissions.add("idpimagemaps.admin");
        putImage("a.png", image);
        run("imagemap file a.png 2 2");
        player.setGameMode(GameMode.CREATIVE);
        click(player, anchor);
        // In creative mode placing the poster does not use it up.
        assertEquals(1, held().getAmount());

        // This frame is on top of block (3, 7, 3) and faces UP, so it lies flat.
        ItemFrame floor = world.spawn(new Location(world, 3.5, 8.03, 3.5), ItemFrame.class);
        floor.setFacingDirection(BlockFace.UP, true);
        assertTrue(click(player, floor).startsWith("⚠ Posters go on a vertical wall"));

        player.setGameMode(GameMode.SURVIVAL);
        // Removing one cell file makes the click fail, and since the player is in survival again,
        // the kept stack shows nothing was used.
        new File(new File(data, "posters").listFiles()[0], "1.bin").delete();
        assertEquals("⚠ Poster data missing.", click(player, anchor));
        assertEquals(1, held().getAmount());

        // An ordinary filled map is left to the server
        Player other = world.spawn(new Location(world, 2, 0, 5), Player.class);
        ItemStack map = new ItemStack(Material.FILLED_MAP);
        // Storing a fresh MapMeta makes hasItemMeta true, with an empty data container and no map
        // view.
        map.setItemMeta(map.getItemMeta());
        other.getInventory().addItem(map);
        assertFalse(server.getPluginManager().callEvent(new PlayerInteractEntityEvent(other, anchor, EquipmentSlot.HAND)).isCancelled());
    }
}
