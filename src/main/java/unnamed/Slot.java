/*
 * Plain record of a grid position, three integer scores and a parent Slot link.
 */
package unnamed;

public final class Slot {

    public int score;
    public int cost;
    public int estimate;
    public int x;
    public int y;
    public Slot parent;
}
