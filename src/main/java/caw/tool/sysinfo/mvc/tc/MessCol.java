/*
 * Holds static column numbers for the key and data columns of a table, and as an instance
 * describes one column by index, name, type, width and key value.
 */
package caw.tool.sysinfo.mvc.tc;

/**
 * 数据行定义
 */
public class MessCol {
    // 关键列
    public static int newCol = 10;
    public static int updCol = 11;
    public static int delCol = 12;

    // 数据列
    public static int messCol = 1;
    public static int enCol = 2;
    public static int cnCol = 3;
    public static int twCol = 4;
    public static int apvCol = 5;
    public static int appCol = 6;
    public static int webCol = 7;

    public static int idColInd = 10;


    public int index = 0;
    public String name = "";
    public int key = 0;
    public int width = 0;
    public int type = 0;

    /**
     * The parameters run index, type, width, name, key, which is not the order the fields are
     * declared in.
     */
    public MessCol(int idx, int type, int w,String name, int  key) {
        this.index = idx;
        this.name = name;
        this.type = type;
        this.width = w;
        this.key = key;
    }

}
