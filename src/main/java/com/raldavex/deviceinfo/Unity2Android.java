/*
 * Collects Android device facts into plain strings for a Unity player: build fields come from
 * android.os.Build, while RAM and CPU details are parsed from /proc/meminfo and /proc/cpuinfo.
 * Labeled getters prefix each value with a tag, the "Only" variants return the raw value, and
 * GetDeviceInfo joins nine labeled getters into one multi-line report. GetActivity separately
 * looks up the Unity activity and caches it.
 */
package com.raldavex.deviceinfo;

import android.app.Activity;
import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class Unity2Android {
	/**
	 * Cached result of the reflective lookup; stays null until a lookup succeeds.
	 */
	private Activity _unityActivity;

	/**
	 * Reads the static UnityPlayer.currentActivity field by reflection, so this class has no
	 * compile-time reference to UnityPlayer. Lookup errors are swallowed, so the method returns
	 * null and the next call tries again.
	 */
	Activity GetActivity() {
		if (_unityActivity == null) {
			try {
				Class classtype = Class.forName("com.unity3d.player.UnityPlayer");
				_unityActivity = (Activity) classtype.getDeclaredField("currentActivity").get(classtype);
			} catch (ClassNotFoundException | IllegalAccessException | NoSuchFieldException ex) {
			}
		}
		return _unityActivity;
	}

	/**
	 * Emits nine labeled lines in a fixed order, each ending in CRLF, the last one included;
	 * GetProduct is not part of the report.
	 */
	public String GetDeviceInfo() {
        String dinfo;
        dinfo = this.GetModel() + "\r\n";
        dinfo += this.GetBrand() + "\r\n";
        dinfo += this.GetManufacture() + "\r\n";
        dinfo += this.GetVersion() + "\r\n";
        dinfo += this.GetHardWare() + "\r\n";
        dinfo += this.GetDevice() + "\r\n";
        dinfo += this.GetRam() + "\r\n";
        dinfo += this.GetCpu() + "\r\n";
        dinfo += this.GetHost() + "\r\n";
		return dinfo;
	}
	
    public String GetModel() {
		return "Android_Model: " + Build.MODEL;
	}
	
    /**
     * Returns the Build value without the label that GetModel adds.
     */
    public String GetModelOnly() {
        return Build.MODEL;
    }
    
    public String GetBrand() {
		return "Android_Brand: " + Build.BRAND;
	}
	
    public String GetBrandOnly() {
        return Build.BRAND;
    }
    
    public String GetDevice() {
		return "Android_Device: " + Build.DEVICE;
	}
	
    public String GetDeviceOnly() {
        return Build.DEVICE;
    }

    public String GetManufacture() {
		return "Android_Manufacture: " + Build.MANUFACTURER;
	}

    public String GetManufactureOnly() {
        return Build.MANUFACTURER;
    }
    

    /**
     * Unlike the other labels, this one has no space after the colon.
     */
    public String GetCpu() {
        return "CPUName:" + this.GetCPUName();
    }
    
    public String GetHardWare() {
		return "Android_Hardware: " + Build.HARDWARE;
	}
	
    public String GetHardWareOnly() {
        return Build.HARDWARE;
    }
    
    public String GetProduct() {
        return "Android_Product: " + Build.PRODUCT;
    }

    public String GetProductOnly() {
        return Build.PRODUCT;
    }

    public String GetHost() {
		return "Android_Host: " + Build.HOST;
	}
	
    public String GetVersion() {
		return "Android_Version: " + Build.VERSION.RELEASE;
	}
	
    public String GetRam() {
        return "Android_Ram: " + this.GetRamMem();
	}
    
    // Total memory from the first line of /proc/meminfo (kB), formatted in GB
    public String GetRamMem() {
        // Returned as "0", with no "G" suffix, when the file cannot be read.
        String ramSize ="0";
        try
        {
            FileReader localFileReader = new FileReader("/proc/meminfo");
            BufferedReader localBufferedReader = new BufferedReader(localFileReader);
            String totalMemory = localBufferedReader.readLine();
            // Cuts the line so it starts at the "MemTotal:" label.
            totalMemory = totalMemory.substring(totalMemory.indexOf("MemTotal:"));
            // Removes every non-digit, including the " kB" unit, leaving only the kilobyte count.
            totalMemory = totalMemory.replaceAll("\\D+","");
            float total = Integer.parseInt(totalMemory);
            // Converts kB to GB: 3882320 / 1024 / 1024 ≈ 3.70, formatted as "3.7", which becomes
            // "3.7G" below.
            ramSize = String.format("%.1f", total/1024.0/1024);
            ramSize+="G";
            localBufferedReader.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return ramSize;
	}

    /**
     * Returns the text after the first colon on the first line containing "Hardware". It returns
     * "none" when no line matches and "exception" when reading fails.
     */
    public String GetCPUName() {  
        try {  
            FileReader fr = new FileReader("/proc/cpuinfo");  
            BufferedReader br = new BufferedReader(fr);  
            String text;  
            while ((text = br.readLine()) != null) {  
                if(text.contains("Hardware")) {  
                    String[] array = text.split(":");              
                    br.close();
                    // The leading whitespace is kept, so "Hardware : X" yields " X".
                    return array[1];
                }  
            }  
            br.close();  
          
            return "none";  
        } catch (IOException e) {  
            return "exception";
        }  
    }
    
    /**
     * Looks only at the first line of /proc/cpuinfo, whatever its key, and returns "noneType" if
     * reading fails.
     */
    public String GetCpuType()
    {
        String cputype;
        try {

            FileReader fr = new FileReader("/proc/cpuinfo");

            BufferedReader br = new BufferedReader(fr);
            String text = br.readLine();
            // Splits at the first colon and the whitespace after it, so "Processor\t: X" yields
            // "X".
            cputype = text.split(":\\s+", 2)[1];
            br.close();
            return cputype;
        } catch (IOException e) {
            e.printStackTrace();
            return "noneType";
        }        
    }
}
