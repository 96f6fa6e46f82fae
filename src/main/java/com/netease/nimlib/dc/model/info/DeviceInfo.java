/*
 * Bundles a device's hardware, identifier, storage, operating-system and locale properties, fixed
 * at construction by same-package code, and serializes them to a flat JSON object with snake_case
 * keys. toString gives a readable dump of the stored fields.
 */
package com.netease.nimlib.dc.model.info;

import com.netease.nimlib.dc.model.JsonConvertible;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceInfo implements JsonConvertible {

    private String brand;
    private String model;
    private String imei;
    private String mac;
    private long diskSize;
    private long memorySize;
    private String systemName;
    private String systemVersion;
    private String rom;
    private String language;
    private String timezone;

    /**
     * The OS version arrives as an int and is stored as its decimal string, so for example 29 is
     * kept, and later emitted, as the JSON string "29" rather than a number.
     */
    DeviceInfo(String brand, String model, String imei, long diskSize, long memorySize, String systemName,
               int systemVersion, String rom, String language, String timezone) {
        this.brand = brand;
        this.model = model;
        this.imei = imei;
        this.diskSize = diskSize;
        this.memorySize = memorySize;
        this.systemName = systemName;
        this.rom = rom;
        this.systemVersion = String.valueOf(systemVersion);
        this.language = language;
        this.timezone = timezone;
    }

    @Override
    public final JSONObject convertToJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("brand", brand);
            jsonObject.put("model", model);
            jsonObject.put("imei", imei);
            // Disk and memory sizes are longs and go out as JSON numbers, in whatever unit the
            // caller passed to the constructor.
            jsonObject.put("disk_size", diskSize);
            jsonObject.put("memory_size", memorySize);
            jsonObject.put("system_name", systemName);
            jsonObject.put("system_version", systemVersion);
            jsonObject.put("rom", rom);
            jsonObject.put("language", language);
            jsonObject.put("timezone", timezone);
        } catch (JSONException e) {
            // If a put throws, the trace is printed and the partly filled object is still
            // returned, so the keys after the failing one are missing.
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public final String toString() {
        return "DeviceInfo{" +
                "brand='" + brand + '\'' +
                ", model='" + model + '\'' +
                ", imei='" + imei + '\'' +
                ", mac='" + mac + '\'' +
                ", diskSize=" + diskSize +
                ", memorySize=" + memorySize +
                ", systemName='" + systemName + '\'' +
                ", systemVersion='" + systemVersion + '\'' +
                ", rom='" + rom + '\'' +
                ", language='" + language + '\'' +
                ", timeZone='" + timezone + '\'' +
                '}';
    }
}
