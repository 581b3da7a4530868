/*
 * Holds named event arguments in XHash's string-keyed map, along with a soft reference to the
 * UMActivity they belong to. Reading through get treats any stored String as an expression and
 * evaluates it with UMParser.parseExpr against that activity. Because of this, the inherited
 * getString and getInt and the JSON accessors here all see evaluated results, while getValue
 * returns the raw stored object. Values can be loaded from varargs pairs, from another UMEventArgs
 * or from a JSONObject, and can be exported as a JSONObject of strings.
 */
package com.galnovex.uap.um.base;

import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.lexer.UMParser;

import java.lang.ref.SoftReference;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**************************************************
 * 用于在事件中传递参数的对象
 ***************************************************/
public final class UMEventArgs extends XHash {

    /**
     * Held softly, so the activity can be reclaimed under memory pressure; getUMActivity then
     * returns null.
     */
    private SoftReference<UMActivity> activity = null;

    public UMEventArgs(UMActivity ctx){
        setUMActivity(ctx);
    }
    public UMEventArgs(UMEventArgs args){
        // Copying through args.get evaluates String values, so the new object stores the evaluated
        // results rather than the original expressions.
        setUMActivity(args.getUMActivity());
        for(String key : args.keySet()){
            put(key,args.get(key));
        }
    }
    public UMEventArgs(UMActivity ctx,String... args){
        setUMActivity(ctx);
        // Reads the arguments as key/value pairs: ("a","1","b","2") stores a=1 and b=2. With an
        // odd count, the trailing key has no value and is skipped.
        for(int i = 1;i < args.length;i+=2){
            put(args[i-1],args[i]);
        }
    }
    public static UMEventArgs obtain(UMActivity ctx){
        return new UMEventArgs(ctx);
    }

    /**
     * Throws an Error, not an Exception, when the key is absent; a key that is present with a null
     * value passes.
     */
    public void check(String name) {
        if (!innerData.containsKey(name)) {
            throw new Error("必须配置参数 - " + name);
        }
    }

    public UMActivity getUMActivity(){
        return activity.get();
    }
    public void remove(String key){
        innerData.remove(key);
    }
    public void setUMActivity(UMActivity ctx){
        activity = new SoftReference<UMActivity>(ctx);
    }
    public void put(UMEventArgs args){
        if(args == null )
            return;
        // As in the copy constructor, each value passes through args.get, so expressions are
        // evaluated before they are stored here.
        for(String key : args.keySet()){
            put(key,args.get(key));
        }
    }
    /**
     * Returns the stored object as is, without expression evaluation.
     */
    public Object getValue(String name){
        return innerData.get(name);
    }
    @Override
    public  Object get(String name){
        if( name == null )
            return  null;
        Object rs = innerData.get(name);
        if( rs == null ) // 整个对象都找不到，不必再解析了
            return null ;
        // Every String value is parsed as an expression by a new UMParser against the current
        // activity; values of any other type are returned unchanged.
        if ( rs instanceof String ){
            String expr = (String) rs ;
            UMParser parser = new UMParser();
            return parser.parseExpr(expr,getUMActivity());
        }
        return  rs ;
    }

    public String toString(){
        return innerData.toString();
    }

    public JSONObject getJSONObject(String key){
        Object rso = get(key);
        if( rso == null )
            return  null ;
        if( rso instanceof JSONObject )
            return (JSONObject)rso ;

        // Empty text gives an empty JSONObject without a parse attempt; text that does not parse
        // gives null.
        String text = rso.toString();
        if( text.equals(""))
            return new JSONObject() ;
        try {
            return new JSONObject(rso.toString());
        } catch( Exception ex ) {
            return null ;
        }
    }

    public JSONArray getJSONArray(String key){
        Object rso = get(key);
        if( rso == null )
            return  null ;
        if( rso instanceof JSONArray )
            return (JSONArray)rso ;
        String text = rso.toString();
        if( text.equals(""))
            return new JSONArray() ;
        try {
            return new JSONArray(rso.toString());
        } catch (Exception ex ){
            return  null ;
        }
    }

    public JSONObject toJSONObject() {
        try {
            JSONObject rs = new JSONObject();
            for (String key : innerData.keySet()) {
                // getString goes through get, so values are exported in their evaluated string
                // form, and null values become "".
                Object value = getString(key,"");
                rs.put(key, value);
            }
            return rs;
        }
        catch(Exception ignore){
            return  new JSONObject() ;
        }
    }

    public void loadParameterFromJSONObject(JSONObject param){
        Iterator<?> it = param.keys();
        while(it.hasNext()){
            String key = (String)it.next() ;
            // optString stores each value as text, and nested objects become their JSON text; get
            // later evaluates that text as an expression.
            String value = param.optString(key);
            put(key,value);
        }
    }
}
