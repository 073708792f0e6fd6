/*
 * Plain data holder for a pushed advert reply. The counter, error code and query id wrap PushData,
 * whose list of responses each carries a version string and a list of Slot entries. Each Slot
 * holds a code, parsed advert data and header, plus raw string fields.
 */
package com.android.dazhihui.ui.model.stock;

import java.util.List;

public class PushAdVo {
    int Counter;
    public PushData Data;
    int Err;
    String Qid;

    public class PushData {
        int Id;
        public List<RepDataADGetResponse> RepDataADGetResponse;

        public PushData() {
        }
    }

    public class RepDataADGetResponse {
        public String PropVersion;
        public List<Slot> Slots;

        public RepDataADGetResponse() {
        }
    }

    public class SlotData {
        public List<AdvertVo.AdvertData> data;
        public AdvertVo.AdvHeader header;

        public SlotData() {
        }
    }

    public static class Slot {
        public int code;
        public AdvertVo.AdvertData data;
        public String Data;
        public AdvertVo.AdvHeader header;
        public String Slot;
        public String Version;

        @Override
        public String toString() {
            // Prints only code, header and data; the string Data, Slot and Version fields are left
            // out.
            return "Ad{ code=" + this.code + ",header=" + this.header + ",data=" + this.data + "}";
        }
    }
}
