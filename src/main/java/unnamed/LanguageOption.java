/*
 * Holds a language's name, code and index; code and index can be read through getters, while name
 * has no accessor.
 */
package unnamed;

public class LanguageOption {
    private String name;
    private String code;
    private int index;

    public LanguageOption(String name, String code, int index) {
        this.name = name;
        this.code = code;
        this.index = index;
    }
    public String getCode() {
        return code;
    }

    public int getIndex() {
        return index;
    }

}
