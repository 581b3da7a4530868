/*
 * Concrete entity that can render itself as a JavaScript-style object literal, holding its entity
 * name and its attribute values in single quotes.
 */
package com.galnovex.uap.um.entity;

public class BusinessEntity extends EntityRelation {

    public BusinessEntity(String entityName) {
        super(entityName);
    }

    public BusinessEntity(String entityName, long id) {
        super(entityName, id);
    }

    public String toJSON() {
        StringBuffer json = new StringBuffer();
        json.append("{entity:'" + getEntityName() + "',data:{");
        String first = "";
        for (String attr : innerData.keySet()) {
            // Backslashes are escaped before quotes, so a value it's becomes 'it\'s'. Keys are
            // written unescaped and follow the map's iteration order.
            json.append(first + attr + ":'" + escape(getString(attr)) + "'");
            first = ",";
        }
        json.append("}}");
        return json.toString();
    }

    private static String escape(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }
}
