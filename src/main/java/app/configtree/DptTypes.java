/*
 * Holds a fixed lookup from datapoint-type names to integer codes, filled once in the static
 * initializer when the class loads; callers only read the public map by key.
 */
package app.configtree;

import java.util.HashMap;
import java.util.Map;

public abstract class DptTypes {
    
    public static final Map<String, Integer> dptCodes;

    static {
	dptCodes  = new HashMap<String, Integer>(20);
	dptCodes .put("DPT1",0x0001);       
	dptCodes .put("DPT2",0x0002);       
	dptCodes .put("DPT3",0x0003);       
        dptCodes .put("DPT4",0x0004);   
        dptCodes .put("DPT5",0x0005);      
        dptCodes .put("DPT6",0x0006);       
        dptCodes .put("DPT7",0x0007);      
        dptCodes .put("DPT8",0x0008);       
        dptCodes .put("DPT9",0x0009);      
        dptCodes .put("DPT10",0x000a);       
        dptCodes .put("DPT11",0x000b);        
        dptCodes .put("DPT12",0x000c);        
        dptCodes .put("DPT13",0x000d);        
        dptCodes .put("DPT14",0x000e);        
        dptCodes .put("DPT16",0x0010);        
        // For these three sub-type keys the value is the key's own number written in hexadecimal,
        // e.g. 0x1392 is 5010; the main-type keys above follow the same rule.
        dptCodes .put("DPT5010",0x1392);
        dptCodes .put("DPT5001",0x1389);
        dptCodes .put("DPT5003",0x138b);
    }
    
}
