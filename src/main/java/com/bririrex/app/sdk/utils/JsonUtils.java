/*
 * Static helpers for moving data between JSON text, Jackson-mapped objects and org.json trees.
 * They also map values through pairs of parallel lookup arrays and pack or unpack a key/value wire
 * format. Each Jackson helper either takes a caller's ObjectMapper or builds a fresh one through
 * getObjectMapper. Failures are caught inside each method and turned into a default return (null,
 * 0, false or ""), sometimes logged through VLog, so callers must check the result rather than
 * expect an exception.
 */
package com.bririrex.app.sdk.utils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    
    /**
     * Builds a new mapper on every call, so the convenience overloads pay that cost each time;
     * unknown JSON properties are ignored instead of failing the read.
     */
    public static ObjectMapper getObjectMapper() {
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        return mapper;
    }
    
    /**
     * Any parse or mapping failure is swallowed and yields null, so null means either bad input or
     * a literal JSON null.
     */
    public static <T> T toObject(ObjectMapper mapper, Class<T> clazz, String json) {
        T retValue = null;
        try {
            retValue = mapper.readValue(json, clazz);
        } catch (Exception e) {
        }
        return retValue;
    }
    
    public static <T> T toObject(Class<T> clazz, String json) {
        return toObject(getObjectMapper(), clazz, json);
    }
    
    /**
     * Returns null if serialization throws JsonProcessingException.
     */
    public static <T> String toString(ObjectMapper mapper, T object) {
        String retValue = null;
        try {
            retValue = mapper.writeValueAsString(object);
        } catch (JsonProcessingException e) {
        }
        return retValue;
    }
    
    /**
     * The JavaType is built from listClass parameterized with the item classes, so the JSON array
     * is read into that concrete list type; on failure the error is logged and null is returned.
     */
    public static <T> List<T> toObjectList(ObjectMapper mapper, String json, Class<?> listClass,
            Class<T>... itmeClazz) {
        List<T> retList = null;
        JavaType javaType = mapper.getTypeFactory().constructParametrizedType(listClass,
                List.class, itmeClazz);
        try {
            retList = mapper.readValue(json, javaType);
        }
        catch (Exception e) {
            VLog.e("toObjectList", e);
        }
        return retList;
    }
    
    public static <T> String toString(T object) {
        return toString(getObjectMapper(), object);
    }
    
    /**
     * Compares the raw stored value with equals, so the types must match as well as the values; a
     * missing key makes opt return null, and the resulting exception is caught and gives false.
     */
    public static boolean turn2Boolean(JSONObject root,String itemName,Object param) {
        boolean result = false; 
        try {
            Object items = root.opt(itemName);
            result = items.equals(param);
        } catch (Exception e) {
            VLog.i("JSONException", "json itemName turn to boolean exception : " + e);
        }
        return result;
    }
    
    /**
     * keys and ints are parallel tables and the first matching key wins. For example, keys
     * {"on","off"} with ints {1,0} and a stored "off" give 0; no match also gives 0, and ints
     * shorter than the matched index fall into the catch and give 0.
     */
    public static int turnString2Int(JSONObject root,String itemName,String[] keys,int[] ints) {
        int result = 0; 
        try {
            String resString = root.optString(itemName);
            for(int i = 0; i < keys.length; i++){
                if(keys[i].equals(resString)){
                    result = ints[i];
                    break;
                }
            }
        } catch (Exception e) {
            VLog.i("JSONException", "json item string value turn to int exception : " + e);
        }
        return result;
    }
    
    /**
     * Same parallel-table lookup as turnString2Int but with booleans; no match, or a bols array
     * shorter than the matched index, gives false.
     */
    public static boolean turnString2Boolean(JSONObject root,String itemName,String[] keys,boolean[] bols) {
        boolean result = false; 
        try {
            String resString = root.optString(itemName);
            for(int i = 0; i < keys.length; i++){
                if(keys[i].equals(resString)){
                    result = bols[i];
                    break;
                }
            }
        } catch (Exception e) {
            VLog.i("JSONException", "json item string value turn to int exception : " + e);
        }
        return result;
    }
    
    /**
     * Reverse of the string-to-int tables: returns the string paired with the first equal int, or
     * "" when none matches.
     */
    public static String turnInt2String(int key,int[] keys,String[] strings){
        String retString = "";
        try {
            for (int i = 0; i < keys.length; i++) {
                if (key == keys[i]) {
                    retString = strings[i];
                    break;
                }
            }
        } catch (Exception e) {
            VLog.i("JSONException", "int value turn to string exception : " + e);
        }
        return retString;
    }
    
    public static int turnVaule2Key(int value,String[] strings){
        return turnVaule2Key(String.valueOf(value), strings);
    }
    
    /**
     * Returns the index of the first equal string, e.g. "3" in {"1","2","3"} gives 2; no match
     * also returns 0, so it cannot be told apart from a match at index 0.
     */
    public static int turnVaule2Key(String vaule,String[] strings){
        for (int i = 0; i < strings.length; i++) {
            if (vaule.equals(strings[i])) {
                return i;
            }
        }
        return 0;
    }
    
    /**
     * Produces {"key":key,"value":values}, the same item shape unpackGeneralRes2Comm reads from
     * int_params.
     */
    public static JSONObject createIntGeneralObj(String key,int values){
        JSONObject obj = new JSONObject();
        try {
            obj.put("key", key);
            obj.put("value", values);
        } catch (JSONException e) {
            VLog.i("JSONException", "json put int in Json Object exception : " + e);
        }
        return obj;
    }
    
    public static JSONObject createStringGeneralObj(String key,String value){
        JSONObject obj = new JSONObject();
        try {
            obj.put("key", key);
            obj.put("value", value);
        } catch (JSONException e) {
            VLog.i("JSONException", "json put string in Json Object exception : " + e);
        }
        return obj;
    }
    
    /**
     * Produces {"keys":[{"key":k1},{"key":k2},...]} as a string; an empty keys array gives
     * {"keys":[]}.
     */
    public static String packGeneralKey(String[] keys){
        JSONObject rootObj = new JSONObject();
        JSONArray keysArray = new JSONArray();
        try {
            rootObj.put("keys", keysArray);
            for (String key: keys) {
                JSONObject array = new JSONObject();
                array.put("key", key);
                keysArray.put(array);
            }
            rootObj.put("keys", keysArray);
        } catch (JSONException e) {
            VLog.i("JSONException", "json package Key exception : " + e);
        }
        
        return rootObj.toString();
    }
    
    /**
     * Flattens {"int_params":[{key,value}...],"string_params":[...]} into one object, e.g. an int
     * item a=5 and a string item b="x" give {"a":5,"b":"x"}. String items are put after int items,
     * so a duplicate key keeps the string value. If either array is missing, the null access is
     * caught and the input object is returned unchanged.
     */
    public static JSONObject unpackGeneralRes2Comm(JSONObject unpackObj){
        JSONObject rObject = new JSONObject();
        try {
            JSONArray intArray = unpackObj.optJSONArray("int_params");
            JSONArray strArray = unpackObj.optJSONArray("string_params");
            
            for(int i = 0;i < intArray.length();i++){
                JSONObject subObj = intArray.optJSONObject(i);
                rObject.put(subObj.optString("key"), subObj.optInt("value"));
            }
            
            for (int i = 0;i < strArray.length();i++) {
                JSONObject subObj = strArray.optJSONObject(i);
                rObject.put(subObj.optString("key"), subObj.optString("value"));
            }
            // Only reached when both loops finish, so a partly filled result is never returned.
            unpackObj = rObject;
        } catch (Exception e) {
            VLog.i("JSONException", "json turn exception : " + unpackObj.toString());
        }
        
        return unpackObj;
    }
}
