/*
 * Builds outgoing command messages as JSON or XML text and carries a remote/signal string pair
 * between Android components as a Parcelable. The Parcelable part writes remote then signal, and
 * the Parcel constructor reads them back in that same order. The static builders share no state:
 * the JSON ones copy a Bundle's entries into a request object and wrap it either in a chat
 * envelope under "message" or in a "cmd"/"msg" pair, while the XML ones use an XmlSerializer to
 * emit an action element followed by one element per Bundle entry. The JSON builders catch any
 * exception and the XML builders catch IOException, then return whatever text was produced.
 */
package com.selnevik;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Xml;

import com.selnevik.database.AccesssoryBean;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlSerializer;

public class BcpMessage implements Parcelable{
    /**
     * Android looks up this static field by name when unparcelling, so it must stay public, static
     * and named CREATOR.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        
        @Override
        public BcpMessage createFromParcel(Parcel in) {
            return new BcpMessage(in);
        }

        
        @Override
        public BcpMessage[] newArray(int size) {
            return new BcpMessage[size];
        }
    };

    String remote;
    String signal;

    public BcpMessage(String remote, String signal) {
        this.remote = remote;
        this.signal = signal;
    }

    
    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors, which holds because only two strings
        // are written.
        return 0;
    }

    /**
     * Reads must follow writeToParcel's order exactly; swapping these two lines would swap remote
     * and signal on the receiving side.
     */
    public BcpMessage(Parcel source) {
        this.remote = source.readString();
        this.signal = source.readString();
    }

    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(remote);
        dest.writeString(signal);
    }

    /**
     * Produces
     * {"message":{"type":"chat","to":to,"from":from,"ack_mark":"0","request":{"action":action}}};
     * with org.json a null to, from or action makes put drop that key instead of writing null.
     */
    public static final String buildActionMessage(String from,String to, String action){
    	
        JSONObject jsonObjMessage = new JSONObject();
        JSONObject jsonObjValue = new JSONObject();
        try {
        	jsonObjValue.put("type", "chat");
        	jsonObjValue.put("to", to);
        	jsonObjValue.put("from", from);
        	jsonObjValue.put("ack_mark", "0");
        	JSONObject jsonObjRequest = new JSONObject();
        	jsonObjRequest.put("action", action);
        	jsonObjValue.put("request", jsonObjRequest);
			jsonObjMessage.put("message", jsonObjValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return jsonObjMessage.toString();
    }

    /**
     * Copies every Bundle entry into the request, then adds under jsonKey an array with one object
     * per bean holding pid, name and the bean's type value, stored as "attr" when isDector is true
     * and as "sos_sw" otherwise; two beans give a two-element array. Because "cmd" and "msg" are
     * only added at the end, a failure earlier, such as a null list, returns "{}".
     */
    public static final String buildActionMessageAw1Arrays(int cmd, Bundle b, List<AccesssoryBean> lists, String jsonKey, boolean isDector){
    	
        JSONObject jsonObjMessage = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
        	JSONObject jsonObjRequest = new JSONObject();
        	Set keys = b.keySet();
			for (Iterator i = keys.iterator(); i.hasNext();) {
				String key = (String) i.next();
				Object value = b.get(key);
				jsonObjRequest.put(key, value);
			}
			JSONArray partsArray = new JSONArray();
			for (int i = 0; i < lists.size(); i++) {
				JSONObject part = new JSONObject();
				part.put("pid", lists.get(i).getmPid());
				part.put("name", lists.get(i).getmAcName());
				if (isDector) {
					part.put("attr", lists.get(i).getmAcType());
				}else {
					part.put("sos_sw", lists.get(i).getmAcType());
				}
				partsArray.put(part);
			}
			// Put after the Bundle entries, so a Bundle key equal to jsonKey is overwritten by the
			// array.
			jsonObjRequest.put(jsonKey, partsArray);
        	
        	jsonObjMessage.put("cmd", cmd);
			jsonObjMessage.put("msg", jsonObjRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	return jsonObjMessage.toString();
    }
    /**
     * Like the overload below, except the object built from jsonBundle is wrapped in a one-element
     * array, giving {"cmd":n,"msg":{...,jsonKey:[{...}]}}.
     */
    public static final String buildActionMessageAw1Array(int cmd,Bundle b, String jsonKey, Bundle jsonBundle){
        JSONObject jsonObjMessage = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
        	JSONObject jsonObjRequest = new JSONObject();
        	Set keys = b.keySet();
			for (Iterator i = keys.iterator(); i.hasNext();) {
				String key = (String) i.next();
				Object value = b.get(key);
				jsonObjRequest.put(key, value);
			}
			JSONObject jsonObjUpgrade = new JSONObject();
			Set keysJsonBundle = jsonBundle.keySet();
			for (Iterator i = keysJsonBundle.iterator(); i.hasNext();) {
				String key =  (String) i.next();
				Object value = jsonBundle.get(key);
				jsonObjUpgrade.put(key, value);
			}
			JSONArray partsArray = new JSONArray();
			partsArray.put(jsonObjUpgrade);
			jsonObjRequest.put(jsonKey, partsArray);
        	
        	jsonObjMessage.put("cmd", cmd);
			jsonObjMessage.put("msg", jsonObjRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	return jsonObjMessage.toString();
    }
    /**
     * Nests jsonBundle's entries as a single object under jsonKey inside msg, beside the entries
     * copied from b.
     */
    public static final String buildActionMessageAw1(int cmd,Bundle b, String jsonKey, Bundle jsonBundle){
        JSONObject jsonObjMessage = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
        	JSONObject jsonObjRequest = new JSONObject();
        	Set keys = b.keySet();
			for (Iterator i = keys.iterator(); i.hasNext();) {
				String key = (String) i.next();
				Object value = b.get(key);
				jsonObjRequest.put(key, value);
			}
			JSONObject jsonObjUpgrade = new JSONObject();
			Set keysJsonBundle = jsonBundle.keySet();
			for (Iterator i = keysJsonBundle.iterator(); i.hasNext();) {
				String key = (String) i.next();
				Object value = jsonBundle.get(key);
				jsonObjUpgrade.put(key, value);
			}
			
			jsonObjRequest.put(jsonKey, jsonObjUpgrade);
        	
        	jsonObjMessage.put("cmd", cmd);
			jsonObjMessage.put("msg", jsonObjRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	return jsonObjMessage.toString();
    }

    /**
     * The plain form: {"cmd":cmd,"msg":{entries of b}}; an empty Bundle gives "msg":{}.
     */
    public static final String buildActionMessageAw1(int cmd,Bundle b){
    	
        JSONObject jsonObjMessage = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
        	JSONObject jsonObjRequest = new JSONObject();
        	Set keys = b.keySet();
			for (Iterator i = keys.iterator(); i.hasNext();) {
				String key = (String) i.next();
				Object value = b.get(key);
				jsonObjRequest.put(key, value);
			}
        	
        	jsonObjMessage.put("cmd", cmd);
			jsonObjMessage.put("msg", jsonObjRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	return jsonObjMessage.toString();
    }
    /**
     * Attaches the caller's object under name after b's entries, so name wins over a Bundle key of
     * the same name.
     */
    public static final String buildActionMessageAw1(int cmd,Bundle b, JSONObject jsonObject, String name){
    	
        JSONObject jsonObjMessage = new JSONObject();
        JSONObject jsonObjectNew = new JSONObject();
        try {
        	JSONObject jsonObjRequest = new JSONObject();
        	Set keys = b.keySet();
			for (Iterator i = keys.iterator(); i.hasNext();) {
				String key = (String) i.next();
				Object value = b.get(key);
				jsonObjRequest.put(key, value);
			}
			jsonObjRequest.put(name,jsonObject);
        	
        	jsonObjMessage.put("cmd", cmd);
			jsonObjMessage.put("msg", jsonObjRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	return jsonObjMessage.toString();
    }
    /**
     * Same as the JSONObject overload but attaches an array under name.
     */
    public static final String buildActionMessageAw1(int cmd,Bundle b, JSONArray jsonObject, String name){
    	
        JSONObject jsonObjMessage = new JSONObject();
        JSONObject jsonObjectNew = new JSONObject();
        try {
        	JSONObject jsonObjRequest = new JSONObject();
        	Set keys = b.keySet();
			for (Iterator i = keys.iterator(); i.hasNext();) {
				String key = (String) i.next();
				Object value = b.get(key);
				jsonObjRequest.put(key, value);
			}
			jsonObjRequest.put(name,jsonObject);
        	
        	jsonObjMessage.put("cmd", cmd);
			jsonObjMessage.put("msg", jsonObjRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	return jsonObjMessage.toString();
    }
    /**
     * Every value is stored as its toString text, so an int 5 becomes "5" rather than 5; a null
     * value throws inside the loop, and since "message" is only added at the end the result is
     * then "{}".
     */
    public static final String buildActionMessage(String from,String to, Bundle b){
        JSONObject jsonObjMessage = new JSONObject();
        JSONObject jsonObjValue = new JSONObject();
        try {
        	jsonObjValue.put("type", "chat");
        	jsonObjValue.put("to", to);
        	jsonObjValue.put("from", from);
        	jsonObjValue.put("ack_mark", "0");
        	
        	Object key = null;
        	JSONObject jsonObjRequest = new JSONObject();
			Set keys = b.keySet();
			for (Iterator i = keys.iterator(); i.hasNext();) {
				key = i.next();
				Object value = b.get((String) key);
				jsonObjRequest.put(key.toString(), value.toString());
			}
        	
        	jsonObjValue.put("request", jsonObjRequest);
			jsonObjMessage.put("message", jsonObjValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	return jsonObjMessage.toString();
    }

    /**
     * Same chat envelope and string conversion as the overload above, then puts jsonArray under
     * mKey after the Bundle entries, replacing any entry with that key.
     */
    public static final String buildActionMessage(String from,String to, Bundle b, String mKey, JSONArray jsonArray){
        JSONObject jsonObjMessage = new JSONObject();
        JSONObject jsonObjValue = new JSONObject();
        try {
        	jsonObjValue.put("type", "chat");
        	jsonObjValue.put("to", to);
        	jsonObjValue.put("from", from);
        	jsonObjValue.put("ack_mark", "0");
        	
        	Object key = null;
        	JSONObject jsonObjRequest = new JSONObject();
			Set keys = b.keySet();
			for (Iterator i = keys.iterator(); i.hasNext();) {
				key = i.next();
				Object value = b.get((String) key);
				jsonObjRequest.put(key.toString(), value.toString());
			}
			jsonObjRequest.put(mKey, jsonArray);
        	jsonObjValue.put("request", jsonObjRequest);
			jsonObjMessage.put("message", jsonObjValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	return jsonObjMessage.toString();
    }

    /**
     * Writes an XML declaration with utf-8 encoding and standalone set to true, then
     * <request><action>action</action></request>; the serializer escapes the action text.
     */
    public static final String buildActionMessage(String action){
        StringWriter bufWriter = new StringWriter();
        XmlSerializer xmlBuilder = Xml.newSerializer();
        try {
            xmlBuilder.setOutput(bufWriter);
            xmlBuilder.startDocument("utf-8", true);  
            xmlBuilder.startTag(null, "request");
            xmlBuilder.startTag(null, "action");
            xmlBuilder  
            .text(action);  
            xmlBuilder.endTag(null, "action");   
            xmlBuilder.endTag(null, "request"); 
           
            xmlBuilder.endDocument();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return bufWriter.toString();
    }

    /**
     * After the action element each Bundle entry becomes a sibling element named by its key with
     * the value's toString as text. Only IOException is caught, so a null value's
     * NullPointerException reaches the caller.
     */
    public static final String buildActionMessage(String action, Bundle b) {
        StringWriter bufWriter = new StringWriter();
        XmlSerializer xmlBuilder = Xml.newSerializer();
        try {
            xmlBuilder.setOutput(bufWriter);
            xmlBuilder.startDocument("utf-8", true);  
            xmlBuilder.startTag(null, "request");
            xmlBuilder.startTag(null, "action");
            xmlBuilder  
            .text(action);  
            xmlBuilder.endTag(null, "action");
            
            Object key = null;
			Set keys = b.keySet();
			for (Iterator i = keys.iterator(); i.hasNext();) {
				key = i.next();
				Object value = b.get((String) key);
				xmlBuilder.startTag(null, key.toString());
				xmlBuilder.text(value.toString());
				xmlBuilder.endTag(null, key.toString());
			}  
            
            xmlBuilder.endTag(null, "request"); 
           
            xmlBuilder.endDocument();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return bufWriter.toString();
    }

    /**
     * Unlike buildActionMessage there is no startDocument call, so the output has no XML
     * declaration and no request wrapper, just <action>action</action>.
     */
    public static final String buildUpnpActionMessage(String action) {
        StringWriter bufWriter = new StringWriter();
        XmlSerializer xmlBuilder = Xml.newSerializer();
        try {
            xmlBuilder.setOutput(bufWriter);
            xmlBuilder.startTag(null, "action");
            xmlBuilder  
            .text(action);  
            xmlBuilder.endTag(null, "action");   
           
            xmlBuilder.endDocument();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return bufWriter.toString();
    }

    /**
     * With a non-empty Bundle the output has several top-level elements, <action> followed by one
     * element per entry, rather than a single root.
     */
    public static final String buildUpnpActionMessage(String action, Bundle b){
        StringWriter bufWriter = new StringWriter();
        XmlSerializer xmlBuilder = Xml.newSerializer();
        try {
            xmlBuilder.setOutput(bufWriter);
            xmlBuilder.startTag(null, "action");
            xmlBuilder  
            .text(action);  
            xmlBuilder.endTag(null, "action");
            
            Object key = null;
			Set keys = b.keySet();
			for (Iterator i = keys.iterator(); i.hasNext();) {
				key = i.next();
				Object value = b.get((String) key);
				xmlBuilder.startTag(null, key.toString());
				xmlBuilder.text(value.toString());
				xmlBuilder.endTag(null, key.toString());
			}  
            
            xmlBuilder.endDocument();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return bufWriter.toString();
    }
    
    /**
     * Wraps the Bundle entries, kept as their original types rather than strings, in
     * {"message":{"subject":"video","request":{...}}}; the from and to arguments are not written
     * into the output.
     */
    public static final String buildActionMessage_H(String from,String to, Bundle b) {
        JSONObject jsonObjMessage = new JSONObject();
        JSONObject jsonObjValue = new JSONObject();
		try {
			jsonObjValue.put("subject", "video");
			JSONObject jsonObjRequest = new JSONObject();
			Set keys = b.keySet();
			for (Iterator i = keys.iterator(); i.hasNext();) {
				String key = (String) i.next();
				Object value = b.get(key);
				jsonObjRequest.put(key, value);
			}
			jsonObjValue.put("request", jsonObjRequest);
			jsonObjMessage.put("message", jsonObjValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	return jsonObjMessage.toString();
	}
    
    /**
     * Same as the overload above, but puts jsonArray under "motion_region_array" after the Bundle
     * entries, replacing a Bundle entry with that key.
     */
    public static final String buildActionMessage_H(String from,String to, Bundle b, JSONArray jsonArray) {
        JSONObject jsonObjMessage = new JSONObject();
        JSONObject jsonObjValue = new JSONObject();
		try {
			jsonObjValue.put("subject", "video");
			JSONObject jsonObjRequest = new JSONObject();
			Set keys = b.keySet();
			for (Iterator i = keys.iterator(); i.hasNext();) {
				String key = (String) i.next();
				Object value = b.get(key);
				jsonObjRequest.put(key, value);
			}
			jsonObjRequest.put("motion_region_array", jsonArray);
			jsonObjValue.put("request", jsonObjRequest);
			jsonObjMessage.put("message", jsonObjValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	return jsonObjMessage.toString();
	}
}
