/*
 * Supplies encoded strings and decodes them. lookupEncoded maps a fixed key to a stored value and
 * returns null for any other key, and base64Decode turns one Base64 layer back into text. Callers
 * pass a string resource through lookupEncoded and then through several base64Decode calls.
 */
package com.bravovo.premiumiptv;

import android.util.Base64;

import java.util.HashMap;
import java.util.Map;

public class StringDecoder {
    public static String lookupEncoded(String  id){
        // The map is rebuilt on every call, so no state is kept between calls.
        Map<String ,String> urlString = new HashMap<>();
        urlString.put("5c186854b82dfdeceba857b125b93307", "VmpGU7CmDVoAd5gfO6ZeMJuwpIoaTlTcPM5ORj1QyJBQWVCaZUBGa16GtCKEozDcDTFoWqPZCCtrZiTdYwCBSwtcOgaPCA9LXrMVCeECZKp=");
        urlString.put("926e27eecdbc7a18858b3798ba99bddd", "VmkOA2GtIjYSTxkNJmGkQ6XcLxCQSN54");
        urlString.put("bd2ec1599d407fcee9beeecccbc010ae", "VmpKd8IoZYmZRAovO3ViO3fhCmOtWiMbQZ7TkBZgtmJYLjsaZvHDx3UVPkQbHAPPI3WrQKNBFkObrtB3");
        urlString.put("01352752c46b730387e21d674021371c", "VlRRu85MHAhQk8mVS8rIDufRapRjHjERBP6bhsUTBiePjYPnUIFPHJ5Hum6=");
        urlString.put("aefe34008e63f1eb205dc4c4b8322253", "VlRJd58ASVdGOlrBHSRaOZJxUVKnOxvqJkLHzKAlObHKF9LEMEfig7ZqxVpCeK64JGPNm3VYXQlcVnPUXjZiDTIXJcXDBAVGXh4KoLBpEAz=");
        urlString.put("aefe6854b599d400387e21d674021371", "VmpJCQSxJGnKEJSGIldxJhwNNgJnGbTRMa4vOWFQXnjTqi3aGEWOAB9Yip0=");

        return urlString.get(id);
    }
    public static String base64Decode(String id){
        // Base64.decode throws IllegalArgumentException on malformed input. The decoded bytes
        // become text in the platform default charset.
        byte[] decodedData = Base64.decode(id, Base64.DEFAULT);

        return new String(decodedData);

    }
}
