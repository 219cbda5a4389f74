// Stands in for the Paper server/API: a 3D vector that its operations change in place.
package org.bukkit.util;

public class Vector implements Cloneable {
    private double x, y, z;

    public Vector(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }

    public Vector crossProduct(Vector o) {
        double cx = y * o.z - z * o.y, cy = z * o.x - x * o.z, cz = x * o.y - y * o.x;
        x = cx; y = cy; z = cz;
        return this;
    }

    public Vector multiply(double m) { x *= m; y *= m; z *= m; return this; }
    @Override public Vector clone() { return new Vector(x, y, z); }
}
