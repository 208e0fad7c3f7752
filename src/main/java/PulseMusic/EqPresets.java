/*
 * Holds only the row key of an EQ_PRESETS row. A null id lets SQLite assign the key on insert.
 */
package PulseMusic;

/**
 * Entity mapped to table "EQ_PRESETS", in the form greenDAO's generator writes it.
 */
public class EqPresets {

    private Long id;

    public EqPresets(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
