package model;

/**
 * One row of "tbllist", or one of the "-1" (all lists) and "-2" (finished) entries, with the
 * number of tasks it holds.
 */
public class EventListName {
    private final String id;
    private final String name;
    private int count;

    public EventListName(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() { return id; }
    public String getName() { return name; }
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
}
