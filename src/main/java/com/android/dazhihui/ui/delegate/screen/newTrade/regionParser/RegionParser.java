/*
 * Turns a marker-delimited text block into a Regions tree. A header after "[YYB]" gives the item
 * count. A "[ZONE]" section gives the zone count and one ZCODE/ZNAME/ZYYB group per zone. Numbered
 * sections "[1]", "[2]" and so on each hold one item with yyb_code and yyb_name. parse reads these
 * sections in that order, builds all zones first, then attaches each item to the first zone whose
 * code list contains the item's code; values come from splitting "key=value" text on "=".
 */
package com.android.dazhihui.ui.delegate.screen.newTrade.regionParser;

import android.text.TextUtils;

import com.android.dazhihui.util.Util;

import java.util.ArrayList;
import java.util.List;

public class RegionParser {

    /**
     * Returns null only for null or empty input. The markers must all be present and appear in the
     * order [YYB], [ZONE], [1]; otherwise indexOf gives -1 or a reversed range and substring
     * throws.
     */
    public static Regions parse(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }

        int yybIndex = data.indexOf("[YYB]");
        int zoneIndex = data.indexOf("[ZONE]");
        int firstItemIndex = data.indexOf("[1]");

        String regionsStr = data.substring(yybIndex + "[YYB]".length(), zoneIndex);

        Regions region = parseRegionsHeader(regionsStr.trim());

        String zoneStr = data.substring(zoneIndex + "[ZONE]".length(), firstItemIndex);

        // The text before the first ZCODE is a single "key=value" pair, so "key=2" gives a zone
        // count of 2 through index 1 of the split.
        String zoneNumStr = zoneStr.substring(0, zoneStr.indexOf("ZCODE"));
        String[] zoneNumArray = splitKeyValue(zoneNumStr);
        region.setZoneNum(Util.getSafeInteger(zoneNumArray[1].trim()));

        zoneStr = zoneStr.substring(zoneStr.indexOf("ZCODE"), zoneStr.length());

        List<RegionZone> regionZones = new ArrayList<>();
        region.setRegionZones(regionZones);

        // Zone i spans from "ZCODEi" up to "ZCODEi+1". The last zone has no following marker, so
        // it runs to the end of the section.
        for (int i = 1; i <= region.getZoneNum(); i++) {
            String currZone = "ZCODE" + i;
            String nextZone = "ZCODE" + (i + 1);

            int start = zoneStr.indexOf(currZone);
            int end = zoneStr.indexOf(nextZone);

            if (i == region.getZoneNum()) {
                end = zoneStr.length();
            }

            String regionZoneStr = zoneStr.substring(start, end).trim();
            RegionZone regionZone = parseZone(regionZoneStr);
            region.getRegionZones().add(regionZone);
        }

        String regionStr = data.substring(firstItemIndex, data.length());

        // Items are cut the same way, from "[i]" to "[i+1]" with the last one running to the end.
        // The "[i]" marker itself is dropped before parsing.
        for (int i = 1; i <= region.getTotalNum(); i++) {
            String currStr = "[" + i + "]";
            String nextStr = "[" + (i + 1) + "]";

            int start = regionStr.indexOf(currStr);
            int end = regionStr.indexOf(nextStr);

            if (i == region.getTotalNum()) {
                end = regionStr.length();
            }

            String itemStr = regionStr.substring(start + currStr.length(), end).trim();
            RegionItem item = parseItem(itemStr);

            // Items are grouped by each zone's code list, not by position. An item whose code no
            // zone lists is silently dropped.
            RegionZone zone = region.getRegionZoneByCode(item.getCode());

            if (zone != null) {
                if (zone.getRegions() == null) {
                     zone.setRegions(new ArrayList<RegionItem>());
                }

                zone.getRegions().add(item);
            }
        }

        return region;
    }

    /**
     * Accepts yyb_code and yyb_name in either order. Each piece runs from its own key to the other
     * key, or to the end of the text. A key with nothing after "=" yields an empty string.
     */
    private static RegionItem parseItem(String data) {
        int itemCodeIndex = data.indexOf("yyb_code");
        int itemNameIndex = data.indexOf("yyb_name");
        int itemEnd = data.length();

        String codeStr;
        String nameStr;

        if (itemCodeIndex < itemNameIndex) {
            codeStr = data.substring(itemCodeIndex, itemNameIndex);
            nameStr = data.substring(itemNameIndex, itemEnd);
        } else {
            nameStr = data.substring(itemNameIndex, itemCodeIndex);
            codeStr = data.substring(itemCodeIndex, itemEnd);
        }

        RegionItem item =  new RegionItem();

        String[] codeArray = splitKeyValue(codeStr);
        String[] nameArray = splitKeyValue(nameStr);

        if (codeArray.length > 1) {
            item.setCode(codeArray[1].trim());
        } else {
            item.setCode("");
        }

        if (nameArray.length > 1) {
            item.setName(nameArray[1].trim());
        } else {
            item.setName("");
        }

        return item;
    }

    /**
     * ZCODE and ZNAME may appear in either order, but ZYYB must come after both, because both
     * slices end at it. For example, "ZYYB=01,02" yields the codes {"01", "02"}; an empty ZYYB
     * value leaves the codes unset.
     */
    private static RegionZone parseZone(String data) {
        int zoneCodeIndex = data.indexOf("ZCODE");
        int zoneNameIndex = data.indexOf("ZNAME");
        String zoneCodeStr;
        String zoneNameStr;

        if (zoneCodeIndex < zoneNameIndex) {
            zoneCodeStr = data.substring(zoneCodeIndex, zoneNameIndex);
            zoneNameStr = data.substring(zoneNameIndex, data.indexOf("ZYYB"));
        } else {
            zoneNameStr = data.substring(zoneNameIndex, zoneCodeIndex);
            zoneCodeStr = data.substring(zoneCodeIndex, data.indexOf("ZYYB"));
        }

        String zoneRegionStr = data.substring(data.indexOf("ZYYB"), data.length());

        RegionZone regionZone = new RegionZone();

        String[] zoneCodeArray = splitKeyValue(zoneCodeStr);
        regionZone.setCode(zoneCodeArray[1].trim());

        String[] zoneNameArray = splitKeyValue(zoneNameStr);
        regionZone.setName(zoneNameArray[1].trim());

        String[] zoneRegionArray = splitKeyValue(zoneRegionStr);

        if (zoneRegionArray.length > 1) {
            regionZone.setRegionCodes(zoneRegionArray[1].trim().split(","));
        }

        return regionZone;
    }

    /**
     * The header is a single "key=N" pair, and N becomes the total number of numbered items that
     * parse reads.
     */
    private static Regions parseRegionsHeader(String data) {
        Regions regions = new Regions();

        String[] totalNumArray = splitKeyValue(data);

        regions.setTotalNum(Util.getSafeInteger(totalNumArray[1].trim()));

        return regions;
    }

    /**
     * Splits on every "=", so index 1 holds only the text between the first and second "=".
     */
    private static String[]  splitKeyValue(String data) {
        return data.split("=");
    }
}
