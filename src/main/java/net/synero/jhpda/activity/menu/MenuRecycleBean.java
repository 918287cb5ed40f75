package net.synero.jhpda.activity.menu;

import org.json.JSONObject;

/**
 * One row of the home list: a group title (TypeOne), the typhoon card (TypeTwo), a module cell
 * (TypeThree), the 3-day weather card (TypeFour) or the current weather card (TypeFive).
 */
public class MenuRecycleBean {

    public enum Type {
        TypeOne, TypeTwo, TypeThree, TypeFour, TypeFive
    }

    private Type type;
    private String title;
    private JSONObject nodeObj;
    private JSONObject dataobj;

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public JSONObject getNodeObj() {
        return nodeObj;
    }

    public void setNodeObj(JSONObject nodeObj) {
        this.nodeObj = nodeObj;
    }

    public JSONObject getDataobj() {
        return dataobj;
    }

    public void setDataobj(JSONObject dataobj) {
        this.dataobj = dataobj;
    }
}
