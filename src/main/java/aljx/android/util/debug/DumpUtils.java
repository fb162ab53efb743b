package aljx.android.util.debug;

import android.os.Bundle;

import java.util.HashMap;

public class DumpUtils {

    public static class ConvertCollections {

        /**
         * @return each key of the bundle mapped to its value
         */
        public static HashMap<String, Object> toHashMap(Bundle bundle) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            for (String key : bundle.keySet()) {
                map.put(key, bundle.get(key));
            }
            return map;
        }
    }
}
