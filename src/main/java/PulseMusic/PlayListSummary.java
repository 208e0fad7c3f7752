/*
 * Holds one PLAY_LIST_SUMMARY row: a key plus a name and a description, all nullable. It has only
 * the all-fields constructor, which PlayListSummaryDao.readEntity calls with the cursor values in
 * column order.
 */
package PulseMusic;

/**
 * Entity mapped to table "PLAY_LIST_SUMMARY", in the form greenDAO's generator writes it.
 */
public class PlayListSummary {

    private Long id;
    private String name;
    private String description;

    public PlayListSummary(Long id, String name, String description) {
        this.id = id;
        this.name = name;
        this.description = description;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

}
