/*
 * Keeps String values by String key in a Hashtable, stamping each put with the current time; get
 * hides and drops an entry once 30 minutes (1,800,000 ms) have passed since its last put.
 */
package net.belrerix.pki.device;

import java.util.Hashtable;

public class ExpiringCache{
    public Hashtable<String,CacheEntry> entries = new Hashtable<>();
    private long timeoutMillis = 1000*60*30;


    public ExpiringCache(){

    }

    public String get(String key){
        CacheEntry entry = entries.get(key);
        if(entry==null) return null;

        long now = System.currentTimeMillis();
        // Expiry is checked only here; e.g. put at t = 0 and get at t = 1,800,000 returns null and
        // removes the entry. The timeoutMillis > 0 guard means a non-positive timeout never
        // expires anything.
        if(timeoutMillis>0 && now>=entry.getTimestamp() + timeoutMillis){
            entries.remove(key);
            return null;
        }

        return entry.getValue();
    }

    public void put(String key, String value){
        long now = System.currentTimeMillis();
        entries.put(key,new CacheEntry(now,value));
    }


    public void remove(String key) {
        entries.remove(key);
    }

    public class CacheEntry{
        public long timestamp;
        public String value;

        public CacheEntry(long timestamp,String value){
            this.timestamp = timestamp;
            this.value = value;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public String getValue() {
            return value;
        }
    }
}
