/*
 * Turns an image from a web URL or from the plugin's images folder into a wall of Minecraft maps.
 * The command checks permission, size and cooldown, then loads and scales the image on an async
 * task and slices it into 128x128 cells converted to the map palette. Back on the main thread it
 * writes each cell to posters/<id>/<index>.bin and gives the player a map item whose persistent
 * data holds that id and the grid size. Right-clicking an item frame with that item reads the cell
 * files, creates one new map per cell and puts each into an existing or newly spawned frame. Every
 * map drawn this way keeps its pixels in the shared mapPixels table and in maps/<mapId>.bin, which
 * onEnable reloads so renderers are attached again after a restart.
 */
package com.norravex.idpimagemaps;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.block.BlockFace;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.GlowItemFrame;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.MapMeta;
import org.bukkit.map.MapCanvas;
import org.bukkit.map.MapPalette;
import org.bukkit.map.MapRenderer;
import org.bukkit.map.MapView;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.Vector;

public class IDPImageMapsPlugin extends JavaPlugin implements Listener {

    // mapId -> 128x128 pre-rendered pixel colors
    private final Map<Integer, byte[]> mapPixels = new ConcurrentHashMap<>();
    // Largest width*height decoded; 50 million pixels take about 200 MB as a BufferedImage.
    private static final long MAX_PIXELS = 50_000_000L;
    /**
     * Player UUID to the epoch millis of their last accepted command; a missing entry reads as 0,
     * so a player's first use always passes the cooldown.
     */
    private final Map<UUID, Long> lastUse = new ConcurrentHashMap<>();
    /**
     * mapsDir holds one <mapId>.bin of 16384 palette bytes per rendered map; imagesDir is the only
     * folder loadLocal reads from.
     */
    private File mapsDir;
    private File imagesDir;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        mapsDir = new File(getDataFolder(), "maps");
        if (!mapsDir.exists()) mapsDir.mkdirs();
        imagesDir = new File(getDataFolder(), "images");
        if (!imagesDir.exists()) imagesDir.mkdirs();
        // Saved maps are reloaded at startup so map ids already sitting in frames or inventories
        // get the custom renderer again instead of showing terrain.
        loadSavedMaps();
        getServer().getPluginManager().registerEvents(this, this);
        getLogger().info("IDP ImageMaps enabled — " + mapPixels.size()
                + " saved image map(s). /imagemap <url> [width height]");
    }

    // Reload saved images so they stay rendered after a restart.
    private void loadSavedMaps() {
        File[] files = mapsDir.listFiles((dir, name) -> name.endsWith(".bin"));
        if (files == null) return;
        for (File f : files) {
            try {
                // A file named "42.bin" gives map id 42; a non-numeric name throws
                // NumberFormatException, which the catch logs before moving on to the next file.
                int mapId = Integer.parseInt(f.getName().replace(".bin", ""));
                byte[] data = Files.readAllBytes(f.toPath());
                // Files of any length other than 128*128 are skipped without a warning.
                if (data.length == 128 * 128) { mapPixels.put(mapId, data); attachRenderer(mapId); }
            } catch (Exception e) {
                getLogger().warning("Could not load saved map " + f.getName() + ": " + e.getMessage());
            }
        }
    }

    // Attach our renderer — draws the pre-made pixel image once per player.
    private void attachRenderer(int mapId) {
        // If the server does not know this map id the method returns early; the pixels stay in
        // mapPixels but nothing draws them.
        MapView mv = Bukkit.getMap(mapId);
        if (mv == null) return;
        // Every existing renderer is removed, including the default world renderer, so the map
        // shows only the stored image.
        mv.getRenderers().forEach(mv::removeRenderer);
        mv.addRenderer(new MapRenderer() {
            // Each attached renderer has its own set; add returns false for a player already drawn
            // for, so the 16384 setPixel calls run once per player rather than on every render
            // pass.
            private final Set<UUID> drawnFor = ConcurrentHashMap.newKeySet();
            @Override
            public void render(MapView map, MapCanvas canvas, Player player) {
                if (player != null && !drawnFor.add(player.getUniqueId())) return;
                // Pixels are looked up on each call, so the renderer reads whatever array is in
                // mapPixels for this id at the time it first draws for a player.
                byte[] pixels = mapPixels.get(mapId);
                if (pixels == null) return;
                // Row-major layout: pixel x=5, y=2 is read from index 2*128+5 = 261, the same
                // order toMapColors writes.
                for (int y = 0; y < 128; y++)
                    for (int x = 0; x < 128; x++)
                        canvas.setPixel(x, y, pixels[y * 128 + x]);
            }
        });
        mv.setTrackingPosition(false);
        mv.setUnlimitedTracking(false);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!(sender instanceof Player player)) { sender.sendMessage("Players only."); return true; }
        if (!player.hasPermission("idpimagemaps.use")) {
            player.sendMessage(Component.text("No permission.", NamedTextColor.RED)); return true;
        }
        if (args.length < 1) {
            player.sendMessage(Component.text("Usage: /imagemap <image-url> [width height]"
                    + "  or /imagemap file <name.png> [width height] (file from plugins/IDPImageMaps/images/)", NamedTextColor.AQUA));
            return true;
        }

        // The keyword "file" is matched case-insensitively; "/imagemap file" with no name prints
        // the file usage instead of treating "file" as a URL.
        boolean fromFile = args[0].equalsIgnoreCase("file");
        if (fromFile && args.length < 2) {
            player.sendMessage(Component.text("Usage: /imagemap file <name.png> [width height]"
                    + " — put the image in plugins/IDPImageMaps/images/ first.", NamedTextColor.AQUA));
            return true;
        }
        final String src = fromFile ? args[1] : args[0]; // URL or local file name
        int widthArgAt = fromFile ? 2 : 1;

        // Two numbers after the source set width and height, one number gives a square, none gives
        // 1x1; e.g. "/imagemap file a.png 3" has 3 args = widthArgAt+1, so the grid is 3x3. Any
        // arguments after the second number are ignored.
        int w = 1, h = 1;
        try {
            if (args.length >= widthArgAt + 2) {
                w = Integer.parseInt(args[widthArgAt]);
                h = Integer.parseInt(args[widthArgAt + 1]);
            } else if (args.length == widthArgAt + 1) {
                w = h = Integer.parseInt(args[widthArgAt]);
            }
        } catch (NumberFormatException nfe) {
            player.sendMessage(Component.text("Width/height must be numbers.", NamedTextColor.RED));
            return true;
        }
        int maxW = getConfig().getInt("settings.max-width", 8);
        int maxH = getConfig().getInt("settings.max-height", 8);
        if (w < 1 || h < 1 || w > maxW || h > maxH) {
            player.sendMessage(Component.text("Size must be between 1x1 and " + maxW + "x" + maxH + " maps.", NamedTextColor.RED));
            return true;
        }
        // Per-player cooldown (players with the admin permission bypass it)
        long cooldownSec = getConfig().getLong("settings.cooldown-seconds", 5);
        // Example with a 5 s cooldown: last use at 10000 ms, now 13000 ms, 3000 < 5000 so it is
        // refused. The timestamp is stored when the command is accepted, before the image has
        // loaded, so a later load failure still starts the cooldown.
        if (cooldownSec > 0 && !player.hasPermission("idpimagemaps.admin")) {
            long nowMs = System.currentTimeMillis();
            long lastMs = lastUse.getOrDefault(player.getUniqueId(), 0L);
            if (nowMs - lastMs < cooldownSec * 1000) {
                player.sendMessage(Component.text("Please wait " + cooldownSec + "s between image maps.", NamedTextColor.RED));
                return true;
            }
            lastUse.put(player.getUniqueId(), nowMs);
        }
        final int W = w, H = h;
        player.sendMessage(Component.text(fromFile ? "🖼 Loading image…" : "🖼 Downloading image…", NamedTextColor.GRAY));

        // Fetching, decoding, scaling and palette matching run off the main thread; only
        // givePoster and the error message are sent back with runTask, because they touch the
        // player's inventory and world. The grid list is filled row by row, so cell (gx, gy) sits
        // at index gy*W+gx, the same index onFrameClick reads back.
        Bukkit.getScheduler().runTaskAsynchronously(this, () -> {
            try {
                BufferedImage source = fromFile ? loadLocal(src) : download(src);
                // The scaled image is exactly W*128 by H*128, so every toMapColors offset plus 127
                // stays inside it.
                BufferedImage full = scaleToFill(source, W * 128, H * 128);
                List<byte[]> grid = new ArrayList<>();
                for (int gy = 0; gy < H; gy++)
                    for (int gx = 0; gx < W; gx++)
                        grid.add(toMapColors(full, gx * 128, gy * 128));
                Bukkit.getScheduler().runTask(this, () -> givePoster(player, grid, W, H));
            } catch (Exception e) {
                Bukkit.getScheduler().runTask(this, () ->
                    player.sendMessage(Component.text("⚠ Could not load image: " + e.getMessage(), NamedTextColor.RED)));
            }
        });
        return true;
    }

    // Load a local image from the plugins/IDPImageMaps/images/ folder only.
    private BufferedImage loadLocal(String name) throws Exception {
        // getName drops any directories, so "../x.png" becomes "x.png"; the canonical-path check
        // then requires the resolved file to lie under imagesDir.
        File f = new File(imagesDir, new File(name).getName()); // strip any path
        if (!f.getCanonicalPath().startsWith(imagesDir.getCanonicalPath() + File.separator))
            throw new IllegalArgumentException("Invalid file name");
        if (!f.isFile()) throw new IllegalArgumentException("No file " + f.getName() + " in plugins/IDPImageMaps/images/");
        // The size cap is configured in MB; the default 10 gives 10485760 bytes, compared with the
        // file length before decoding.
        long maxBytes = getConfig().getLong("settings.max-download-mb", 10) * 1024 * 1024;
        if (f.length() > maxBytes) throw new IllegalArgumentException("Image too large (max " + getConfig().getLong("settings.max-download-mb", 10) + " MB)");
        BufferedImage img = readImage(f);
        // readImage returns null when no installed reader recognises the format.
        if (img == null) throw new IllegalArgumentException("That file is not a PNG/JPG/GIF image");
        return img;
    }

    // --- download with SSRF-style guards: scheme, allowlist, size cap, no private IPs ---
    private BufferedImage download(String url) throws Exception {
        URI uri = new URI(url);
        HttpURLConnection conn;
        int redirects = 0;
        // Automatic redirects are off, so each hop comes through this loop and checkTarget runs on
        // every URI before it is opened. A relative Location is resolved against the current URI,
        // and the 21st redirect throws.
        while (true) {
            InetAddress checked = checkTarget(uri);
            // Plain http goes to the address checked above (as a proxy, sent the whole URL), so a second
            // DNS answer can't lead elsewhere; https is held to its host by the certificate check.
            conn = (HttpURLConnection) (checked != null && "http".equals(uri.getScheme())
                    ? uri.toURL().openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(checked, uri.getPort() < 0 ? 80 : uri.getPort())))
                    : uri.toURL().openConnection());
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            conn.setRequestProperty("User-Agent", "IDPImageMaps/1.0 (Minecraft plugin)");
            conn.setInstanceFollowRedirects(false);
            // getResponseCode sends the request; any non-redirect status leaves the loop, and for
            // an error status getInputStream below throws an IOException whose message reaches the
            // player.
            int code = conn.getResponseCode();
            if (code == 301 || code == 302 || code == 303 || code == 307 || code == 308) {
                String location = conn.getHeaderField("Location");
                conn.disconnect();
                if (location == null) throw new IllegalArgumentException("Redirect without a location");
                if (++redirects > 20) throw new IllegalArgumentException("Too many redirects");
                uri = uri.resolve(new URI(location));
                continue;
            }
            break;
        }

        // Bytes are counted while streaming, so a body over the cap is cut off as soon as the
        // running total passes it, whatever length the server announces.
        long maxBytes = getConfig().getLong("settings.max-download-mb", 10) * 1024 * 1024;
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192]; long total = 0; int n;
            while ((n = in.read(buf)) != -1) {
                total += n;
                if (total > maxBytes) throw new IllegalArgumentException("Image too large (max " + getConfig().getLong("settings.max-download-mb", 10) + " MB)");
                out.write(buf, 0, n);
            }
            BufferedImage img = readImage(new ByteArrayInputStream(out.toByteArray()));
            if (img == null) throw new IllegalArgumentException("That URL is not a PNG/JPG/GIF image");
            return img;
        }
    }

    // Checks scheme, allowed hosts and private addresses for every URL that is fetched; returns the
    // address that was checked, or null when private addresses aren't blocked.
    private InetAddress checkTarget(URI uri) throws Exception {
        String scheme = uri.getScheme();
        if (!"http".equals(scheme) && !"https".equals(scheme))
            throw new IllegalArgumentException("URL must start with http:// or https://");
        String host = uri.getHost();
        if (host == null) throw new IllegalArgumentException("Invalid URL");

        // An empty list allows any host; otherwise the host must equal one entry ignoring case, so
        // each subdomain has to be listed on its own.
        List<String> allowed = getConfig().getStringList("settings.allowed-hosts");
        if (!allowed.isEmpty() && allowed.stream().noneMatch(host::equalsIgnoreCase))
            throw new IllegalArgumentException("Host " + host + " is not in the allowed-hosts list");

        // On by default; the host is resolved and rejected if any of its addresses is loopback,
        // site-local (10/8, 172.16/12, 192.168/16), link-local or the wildcard address.
        if (getConfig().getBoolean("settings.block-private-addresses", true)) {
            InetAddress[] all = InetAddress.getAllByName(host);
            for (InetAddress a : all) {
                if (a.isLoopbackAddress() || a.isSiteLocalAddress() || a.isLinkLocalAddress() || a.isAnyLocalAddress())
                    throw new IllegalArgumentException("Private/local addresses are blocked");
            }
            return all[0];
        }
        return null;
    }

    // Decodes like ImageIO.read, but checks the header's size first, so a small file declaring more
    // pixels than memory holds is refused before it is decoded; null for an unknown format.
    private static BufferedImage readImage(Object src) throws Exception {
        try (ImageInputStream in = ImageIO.createImageInputStream(src)) {
            Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
            if (!readers.hasNext()) return null;
            ImageReader r = readers.next();
            try {
                r.setInput(in, true, true);
                if ((long) r.getWidth(0) * r.getHeight(0) > MAX_PIXELS) throw new IllegalArgumentException("Image too large (max " + MAX_PIXELS / 1000000 + " megapixels)");
                return r.read(0);
            } finally { r.dispose(); }
        }
    }

    // Scale so the image COVERS the target, then crop the center — no stretching, no black bars.
    private BufferedImage scaleToFill(BufferedImage src, int targetW, int targetH) {
        // The larger of the two ratios makes the image cover both target sides. Example: 1920x1080
        // into 256x128 gives scale max(0.1333, 0.1185) = 0.1333, so sw = 256 and sh = 144; the
        // crop then starts at x0 = 0, y0 = 8.
        double scale = Math.max((double) targetW / src.getWidth(), (double) targetH / src.getHeight());
        // Math.max keeps rounding from making the scaled size smaller than the target, which would
        // make getSubimage throw.
        int sw = Math.max(targetW, (int) Math.round(src.getWidth() * scale));
        int sh = Math.max(targetH, (int) Math.round(src.getHeight() * scale));
        BufferedImage scaled = new BufferedImage(sw, sh, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2 = scaled.createGraphics();
        // TYPE_INT_RGB has no alpha, so the white fill is what transparent source pixels end up
        // as.
        g2.setColor(java.awt.Color.WHITE);
        g2.fillRect(0, 0, sw, sh);
        g2.drawImage(src, 0, 0, sw, sh, null);
        g2.dispose();
        int x0 = (sw - targetW) / 2, y0 = (sh - targetH) / 2;
        return scaled.getSubimage(x0, y0, targetW, targetH);
    }

    // One 128x128 grid cell of the image at (offX, offY) -> map colour array (Minecraft's palette)
    private byte[] toMapColors(BufferedImage src, int offX, int offY) {
        // MapPalette.matchColor picks the nearest palette entry for each pixel; the alpha in
        // getRGB is dropped by the Color(int) constructor.
        byte[] out = new byte[128 * 128];
        for (int y = 0; y < 128; y++)
            for (int x = 0; x < 128; x++)
                out[y * 128 + x] = MapPalette.matchColor(new java.awt.Color(src.getRGB(offX + x, offY + y)));
        return out;
    }

    // ---------------- Poster (flat 2D wall display) ----------------
    // The poster item remembers its image id and size; right-clicking the top-left
    // item frame of a wall fills the whole wall with one map per grid cell.
    private final NamespacedKey keyImage = new NamespacedKey("idpimagemaps", "image_id");
    /**
     * These keys are the marker onFrameClick uses to tell a poster from an ordinary filled map;
     * items without all three are ignored there.
     */
    private final NamespacedKey keyW = new NamespacedKey("idpimagemaps", "width");
    private final NamespacedKey keyH = new NamespacedKey("idpimagemaps", "height");

    private void givePoster(Player player, List<byte[]> grid, int W, int H) {
        // A random id names the poster's directory; it receives files 0.bin to (W*H-1).bin in the
        // grid's row-major order.
        String id = UUID.randomUUID().toString();
        File dir = new File(new File(getDataFolder(), "posters"), id);
        dir.mkdirs();
        try {
            for (int i = 0; i < grid.size(); i++)
                Files.write(new File(dir, i + ".bin").toPath(), grid.get(i));
        } catch (Exception e) {
            player.sendMessage(Component.text("⚠ Could not save poster: " + e.getMessage(), NamedTextColor.RED));
            return;
        }
        // one carrier map for the item itself
        MapView carrier = Bukkit.createMap(player.getWorld());
        mapPixels.put(carrier.getId(), grid.get(0));
        try { Files.write(new File(mapsDir, carrier.getId() + ".bin").toPath(), grid.get(0)); } catch (Exception ignored) {}
        attachRenderer(carrier.getId());

        ItemStack item = new ItemStack(Material.FILLED_MAP);
        MapMeta meta = (MapMeta) item.getItemMeta();
        meta.setMapView(carrier);
        meta.displayName(Component.text("🖼 Image Poster " + W + "x" + H, NamedTextColor.GOLD).decoration(TextDecoration.ITALIC, false));
        meta.lore(List.of(
            Component.text("Right-click the TOP-LEFT item frame of your wall", NamedTextColor.GRAY).decoration(TextDecoration.ITALIC, false),
            Component.text("It fills a " + W + " wide x " + H + " tall wall automatically", NamedTextColor.GRAY).decoration(TextDecoration.ITALIC, false)));
        var pdc = meta.getPersistentDataContainer();
        pdc.set(keyImage, PersistentDataType.STRING, id);
        pdc.set(keyW, PersistentDataType.INTEGER, W);
        pdc.set(keyH, PersistentDataType.INTEGER, H);
        item.setItemMeta(meta);

        // addItem returns the stacks that did not fit, and those are dropped at the player's feet.
        player.getInventory().addItem(item).values().forEach(leftover -> player.getWorld().dropItemNaturally(player.getLocation(), leftover));
        player.sendMessage(Component.text("🖼 Poster ready (" + W + "x" + H + ")! Right-click the top-left item frame on your wall — it expands to fill the whole wall. Frames are created automatically if missing.", NamedTextColor.GREEN));
    }

    @EventHandler
    public void onFrameClick(PlayerInteractEntityEvent e) {
        if (!(e.getRightClicked() instanceof ItemFrame anchor)) return;
        Player player = e.getPlayer();
        // The item is read from the hand that made the interaction, so a poster held in the off
        // hand also works.
        ItemStack used = player.getInventory().getItem(e.getHand());
        if (used == null || used.getType() != Material.FILLED_MAP || !used.hasItemMeta()) return;
        var pdc = used.getItemMeta().getPersistentDataContainer();
        String id = pdc.get(keyImage, PersistentDataType.STRING);
        if (id == null) return;
        Integer W = pdc.get(keyW, PersistentDataType.INTEGER), H = pdc.get(keyH, PersistentDataType.INTEGER);
        if (W == null || H == null) return;

        // The event is cancelled only once the item is confirmed as a poster, so the vanilla
        // behaviour of placing the map item into the frame does not also happen.
        e.setCancelled(true);
        File dir = new File(new File(getDataFolder(), "posters"), id);
        BlockFace facing = anchor.getFacing();
        if (facing == BlockFace.UP || facing == BlockFace.DOWN) {
            player.sendMessage(Component.text("⚠ Posters go on a vertical wall — right-click a frame on a wall, not the floor or ceiling.", NamedTextColor.RED));
            return;
        }

        // Direction to "the right" for a player looking at the wall
        Vector right = new Vector(0, 1, 0).crossProduct(facing.getDirection());
        // Top-left cell, snapped to the whole block so a frame that's off-center still anchors the grid
        org.bukkit.Location topLeft = anchor.getLocation().getBlock().getLocation();

        int placed = 0;
        for (int row = 0; row < H; row++) {
            for (int col = 0; col < W; col++) {
                // Same row-major index givePoster wrote: with W=3, row 1 col 2 reads 5.bin.
                int idx = row * W + col;
                byte[] data;
                // A missing cell file stops placement; cells already placed stay and the poster
                // item is not consumed.
                try { data = Files.readAllBytes(new File(dir, idx + ".bin").toPath()); }
                catch (Exception ex) { player.sendMessage(Component.text("⚠ Poster data missing.", NamedTextColor.RED)); return; }

                // The block this cell's frame sits on = wall position shifted by col (right) and row (down)
                org.bukkit.Location cellBlock = topLeft.clone().add(right.clone().multiply(col)).add(0, -row, 0);
                // The clicked frame is reused for the top-left cell; a null from findOrCreateFrame
                // skips that cell, so placed counts only the cells that were filled.
                ItemFrame frame = (col == 0 && row == 0) ? anchor : findOrCreateFrame(cellBlock, facing);
                if (frame == null) continue; // couldn't find/create a frame here (no solid block behind it)

                // Each placement creates fresh maps with their own ids and saved files, so one
                // poster can be placed more than once without its walls sharing maps.
                MapView mv = Bukkit.createMap(player.getWorld());
                mapPixels.put(mv.getId(), data);
                try { Files.write(new File(mapsDir, mv.getId() + ".bin").toPath(), data); } catch (Exception ignored) {}
                attachRenderer(mv.getId());
                ItemStack mapItem = new ItemStack(Material.FILLED_MAP);
                MapMeta mm = (MapMeta) mapItem.getItemMeta();
                mm.setMapView(mv);
                mapItem.setItemMeta(mm);
                // The false argument places the item without playing the frame's sound.
                frame.setItem(mapItem, false);
                frame.setRotation(org.bukkit.Rotation.NONE);
                placed++;
            }
        }
        // One poster is used up in every game mode except creative.
        if (player.getGameMode() != GameMode.CREATIVE) used.setAmount(used.getAmount() - 1);
        player.sendMessage(Component.text("🖼 Poster placed: " + placed + " maps (" + W + "x" + H + ").", NamedTextColor.GREEN));
    }

    // Find an existing frame at this block+facing, or create a glowing one.
    private ItemFrame findOrCreateFrame(org.bukkit.Location block, BlockFace facing) {
        // The search box of 0.6 around the block centre reaches frames in this block; a frame is
        // reused only if it has the same facing and sits in exactly this block.
        org.bukkit.Location center = block.clone().add(0.5, 0.5, 0.5);
        for (Entity ent : block.getWorld().getNearbyEntities(center, 0.6, 0.6, 0.6)) {
            if (ent instanceof ItemFrame f && f.getFacing() == facing
                    && f.getLocation().getBlock().getLocation().equals(block)) return f; // already framed
        }
        // Only create a frame if there's actually a wall block behind it
        if (!block.getBlock().getRelative(facing.getOppositeFace()).getType().isSolid()) return null;
        GlowItemFrame frame = block.getWorld().spawn(center, GlowItemFrame.class);
        frame.setFacingDirection(facing, true); // force the facing even if placement checks would reject it
        return frame;
    }
}
