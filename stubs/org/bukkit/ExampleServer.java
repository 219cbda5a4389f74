// Stands in for the Paper server: one run that loads the plug-in, builds a wall and places a poster on it.
package org.bukkit;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.bukkit.block.BlockFace;
import org.bukkit.entity.Entity;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.MapMeta;
import org.bukkit.map.MapCanvas;
import org.bukkit.map.MapPalette;

public class ExampleServer {
    // Arguments: those of /imagemap, e.g. "file photo.png 2 2"
    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("run/plugins"));
        server.load();
        // A stone wall 8x8 in the plane z=0, its top-left frame in front of it facing south (+z)
        World world = new World();
        for (int x = 0; x < 8; x++) for (int y = 0; y < 8; y++) world.getBlockAt(x, y, 0).setType(Material.STONE);
        ItemFrame anchor = world.spawn(new Location(world, 0.5, 7.5, 1.03), ItemFrame.class);
        anchor.setFacingDirection(BlockFace.SOUTH, true);
        Player player = world.spawn(new Location(world, 4, 0, 5), Player.class);
        player.permissions.add("idpimagemaps.use");

        server.dispatchCommand(player, "imagemap " + String.join(" ", args));
        server.getScheduler().runPending();
        ItemStack held = player.getInventory().getItem(EquipmentSlot.HAND);
        if (held != null && held.getType() == Material.FILLED_MAP)
            server.getPluginManager().callEvent(new PlayerInteractEntityEvent(player, anchor, EquipmentSlot.HAND));
        server.restart();

        // What the player sees: each filled frame at its place on the wall (x to the right, y downwards)
        List<ItemFrame> filled = new ArrayList<>();
        int w = 0, h = 0;
        for (Entity e : world.entities) if (e instanceof ItemFrame f && f.getItem() != null) {
            filled.add(f);
            w = Math.max(w, (int) f.getLocation().getX() + 1);
            h = Math.max(h, 8 - (int) f.getLocation().getY());
        }
        if (filled.isEmpty()) return;
        BufferedImage wall = new BufferedImage(w * 128, h * 128, BufferedImage.TYPE_INT_RGB);
        for (ItemFrame f : filled) {
            MapCanvas canvas = server.render(((MapMeta) f.getItem().getItemMeta()).getMapView(), player);
            int ox = (int) f.getLocation().getX() * 128, oy = (7 - (int) f.getLocation().getY()) * 128;
            for (int y = 0; y < 128; y++)
                for (int x = 0; x < 128; x++) wall.setRGB(ox + x, oy + y, MapPalette.getColor(canvas.getPixel(x, y)).getRGB());
        }
        File out = new File("run/wall.png");
        ImageIO.write(wall, "png", out);
        System.out.println("Wrote " + out.getPath());
    }
}
