/*
 * Row holder for the pick lists: name is what is displayed and searched, and id is the key kept on
 * selection.
 */
package normelin.com.kreonsilkindia;

public class ClassAdapter {
    String name, id, col3, col4, col5, col6, col7;

    public ClassAdapter(String name, String id, String col3, String col4, String col5, String col6, String col7) {
        this.name = name;
        this.id = id;
        this.col3 = col3;
        this.col4 = col4;
        this.col5 = col5;
        this.col6 = col6;
        this.col7 = col7;
    }
}
