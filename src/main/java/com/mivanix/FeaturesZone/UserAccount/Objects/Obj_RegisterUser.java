/*
 * Wraps a registration reply as two JSON maps, "meta" and "customer", and reads or edits values in
 * them. The JSON constructor takes both objects from the reply and falls back to empty ones; Put
 * and Remove change only meta, GetString looks in meta and then in customer, and PUT_Customer and
 * PUT_Meta copy a fixed set of name and address keys from another object into one map.
 */
package com.mivanix.FeaturesZone.UserAccount.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class Obj_RegisterUser {

    public static final String Filter_Day="day";
    public static final String Filter_Week="week";
    public static final String Filter_Month="month";
    public static final String First_Name="first_name";
    public static final String Last_Name ="last_name";
    public static final String Email="email";
    public static final String USER_LOGIN="user_login";
    public static final String Address="address";
    public static final String City="city";
    public static final String State="state";
    public static final String Postcode="postcode";
    public static final String Phone="phone";

    public JSONObject json;
    private JSONObject Meta;
    private JSONObject Customer;
   private int Id_User;
    /**
     * Each missing map is replaced by an empty JSONObject on its own, so a reply with only
     * "customer" still yields its id and customer values. The given json is kept as the public
     * field.
     */
    public Obj_RegisterUser(JSONObject json){
        this.json=json;
        try {
            this.Meta=json.getJSONObject("meta");}
        catch (JSONException e){e.printStackTrace();this.Meta=new JSONObject();}
        try{
            this.Customer=json.getJSONObject("customer");
            // A missing or non-numeric "id" leaves Id_User 0 and keeps the customer found.
            this.Id_User=this.Customer.optInt("id");
        }catch (JSONException e){this.Customer=new JSONObject(); e.printStackTrace();}

    }
    /**
     * Starts with two empty maps and Id 0; the public json field stays null.
     */
    public Obj_RegisterUser(){
        this.Meta=new JSONObject();
        this.Customer=new JSONObject();
    }
    public JSONObject Get_Meta(){return Meta;}

    public int Get_Id(){return this.Id_User;}


    public void Put(String name,Object val){
        try{
            Meta.put(name,val);
        }catch (JSONException e){e.printStackTrace();}
    }
    public void Remove(String key){Meta.remove(key);}
    /**
     * Meta wins over customer: with no meta "phone" and a customer phone "0912", the result is
     * "0912". Returns "" when neither map has a non-null value.
     */
    public String GetString(String key){
        String val="";
        try{
            if(! Meta.isNull(key)){val=Meta.getString(key);}
            else {if(!Customer.isNull(key)){val=Customer.getString(key);}}
        }catch (JSONException e){e.printStackTrace();}
        return val;
    }
    public String GetCustomer(String key){
        String val="";
        try{
            if(! Customer.isNull(key)){val=Customer.getString(key);}
            }catch (JSONException e){e.printStackTrace();}
        return val;
    }

    /**
     * Copies first_name, last_name, phone, address, city, state and postcode when present and
     * non-null; email and user_login are not copied. Existing keys are overwritten and other keys
     * in the map are kept.
     */
    public void PUT_Customer(JSONObject JsonMeta){
        try{
            if(!JsonMeta.isNull(First_Name)){
                this.Customer.put(First_Name,JsonMeta.get(First_Name));
            }
            if(!JsonMeta.isNull(Last_Name)){
                this.Customer.put(Last_Name,JsonMeta.get(Last_Name));
            }
            if(!JsonMeta.isNull(Phone)){
                this.Customer.put(Phone,JsonMeta.get(Phone));
            }
            if(!JsonMeta.isNull(Address)){
                this.Customer.put(Address,JsonMeta.get(Address));
            }
            if(!JsonMeta.isNull(City)){
                this.Customer.put(City,JsonMeta.get(City));
            }
            if(!JsonMeta.isNull(State)){
                this.Customer.put(State,JsonMeta.get(State));
            }
            if(!JsonMeta.isNull(Postcode)){
                this.Customer.put(Postcode,JsonMeta.get(Postcode));
            }
        }catch (JSONException e){e.printStackTrace();}
    }

    /**
     * Same seven keys as PUT_Customer, written into meta instead.
     */
    public void PUT_Meta(JSONObject JsonMeta){
        try{
            if(!JsonMeta.isNull(First_Name)){
                this.Meta.put(First_Name,JsonMeta.get(First_Name));
            }
            if(!JsonMeta.isNull(Last_Name)){
                this.Meta.put(Last_Name,JsonMeta.get(Last_Name));
            }
            if(!JsonMeta.isNull(Phone)){
                this.Meta.put(Phone,JsonMeta.get(Phone));
            }
            if(!JsonMeta.isNull(Address)){
                this.Meta.put(Address,JsonMeta.get(Address));
            }
            if(!JsonMeta.isNull(City)){
                this.Meta.put(City,JsonMeta.get(City));
            }
            if(!JsonMeta.isNull(State)){
                this.Meta.put(State,JsonMeta.get(State));
            }
            if(!JsonMeta.isNull(Postcode)){
                this.Meta.put(Postcode,JsonMeta.get(Postcode));
            }
        }catch (JSONException e){e.printStackTrace();}
    }
}
