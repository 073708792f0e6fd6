/*
 * Holds process-wide constants for building ad requests: the app package name, a fixed SDK
 * version, two image sizes, a network key and a set of slot ID strings. Every member is static and
 * the class is abstract, so it can't be instantiated directly and is used through the class name.
 * The field initializers and then the static block run once, when any member is first touched.
 * Constructing an App or a Client also triggers them.
 */
package com.android.dazhihui.ui.widget.adv.ssp.config;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.ui.widget.adv.ssp.bean.Size;
import com.android.dazhihui.ui.widget.adv.ssp.bean.Version;

/**
 * SSP App常量类
 */
public abstract class AppConstants {
    /**
     * Evaluated first during class initialization, so the application instance must already exist
     * by then. If this throws, the class fails to initialize, and every later access to any
     * member, slot IDs included, fails too.
     */
    public static final String packageName = DzhApplication.getAppInstance().getPackageName();
    /**
     * Version 1.3.1. Client stores this same object in every instance rather than a copy.
     */
    public static final Version sdkVersion = new Version(1, 3, 1);
    /**
     * Width 640 and height 220, in the (width, height) order that Native_Material uses when it
     * rebuilds a Size.
     */
    public static final Size largeImageSize = new Size(640, 220);
    /**
     * Width 228 and height 150, in the same order as above.
     */
    public static final Size smallImageSize = new Size(228, 150);
    /**
     * Copied from NetworkConfig when the class is initialized, so later changes to that value are
     * not seen here.
     */
    public static final String networkKey = NetworkConfig.CB;

    /**
     * Slot IDs are public and not final. The static block sets them once at load, but any code can
     * overwrite them afterwards, with no synchronization.
     */
    public static String slotIdC;
    public static String slotIdD;
    public static String slotIdE;
    public static String slotIdF;
    public static String slotIdG;
    public static String slotIdH;
    public static String slotIdI;
    public static String slotIdJ;
    public static String slotIdK;
    public static String slotIdQ;

    public static String slotIdL;
    public static String slotIdM;
    public static String slotIdN;
    public static String slotIdO;
    public static String slotIdP;
    public static String slotIdR;
    public static String slotIdW;
    public static String slotIdX;
    public static String slotIdY;
    public static String slotIdZ;

    public static String slotIdCapA;
    public static String slotIdCapB;
    public static String slotIdCapC;
    public static String slotIdCapD;
    public static String slotIdCapE;
    public static String slotIdS;
    public static String slotIdCapF;
    public static String slotIdCapG;
    public static String slotIdCapH;
    public static String slotIdT;
    public static String slotIdU;
    public static String slotIdV;

    public static String slotIdCapI;
    public static String slotIdCapJ;
    public static String slotIdCapK;
    public static String slotIdCapL;
    public static String slotIdCapM;
    public static String slotIdCapN;
    public static String slotIdCapO;
    public static String slotIdCapP;
    public static String slotIdCapQ;
    public static String slotIdCapR;
    public static String slotIdCapS;
    public static String slotIdCapT;
    public static String slotIdCapU;
    public static String slotIdCapV;
    public static String slotIdCapW;
    public static String slotIdCapX;
    public static String slotIdCapY;
    public static String slotIdCapZ;

    public static String slotIdAa;
    public static String slotIdAb;
    public static String slotIdAc;
    public static String slotIdAd;
    public static String slotIdAe;
    public static String slotIdAf;
    public static String slotIdAg;
    public static String slotIdAh;
    public static String slotIdAi;
    public static String slotIdAj;
    public static String slotIdAk;
    public static String slotIdAl;

    public static String slotIdAm;
    public static String slotIdAn;
    public static String slotIdAo;
    public static String slotIdAp;
    public static String slotIdAq;
    public static String slotIdAr;
    public static String slotIdAs;
    public static String slotIdAt;
    public static String slotIdAu;
    public static String slotIdAv;

    /**
     * 可不弹确认框直接下载的广告位、下载前始终弹确认框的广告位。
     * No slot of the lists above is known to be one of these, so they name no slot: whether a
     * download asks first then rests on the material type alone.
     */
    public static final String DIRECT_DOWNLOAD_SLOT_1 = "";
    public static final String DIRECT_DOWNLOAD_SLOT_2 = "";
    public static final String DIALOG_SLOT_1 = "";
    public static final String DIALOG_SLOT_2 = "";
    public static final String DIALOG_SLOT_3 = "";
    public static final String DIALOG_SLOT_4 = "";
    public static final String DIALOG_SLOT_5 = "";

    static {
        // Runs after the field initializers above. Both branches assign the same full set of slot
        // fields, so none stays null after loading unless it is reassigned later.
        if ("formal".equals("formal")) {
            // Each value is a six-digit numeric string held as a String, not a number.
            slotIdC = "247268";
            slotIdD = "203594";
            slotIdE = "262939";
            slotIdF = "272418";
            slotIdG = "249818";
            slotIdH = "280288";
            slotIdI = "295878";
            slotIdJ = "262533";
            slotIdK = "259328";
            slotIdQ = "234129";

            slotIdL = "214943";
            slotIdM = "214098";
            slotIdN = "247699";
            slotIdO = "298809";
            slotIdP = "216704";
            slotIdR = "240074";
            slotIdW = "245539";
            slotIdX = "252923";
            slotIdY = "258261";
            slotIdZ = "237340";

            slotIdCapA = "281470";
            slotIdCapB = "274940";
            slotIdCapC = "233849";
            slotIdCapD = "268667";
            slotIdCapE = "268167";
            slotIdS = "288567";
            slotIdCapF = "285352";
            slotIdCapG = "232709";
            slotIdCapH = "230225";
            slotIdT = "259702";
            slotIdU = "285656";
            slotIdV = "291092";

            slotIdCapI = "282313";
            // slotIdCapJ gets the same string in both branches.
            slotIdCapJ = "214539";
            slotIdCapK = "246915";
            slotIdCapL = "238461";
            slotIdCapM = "259291";
            slotIdCapN = "290833";
            slotIdCapO = "217421";
            slotIdCapP = "257365";
            slotIdCapQ = "252087";
            slotIdCapR = "264691";
            slotIdCapS = "236101";
            slotIdCapT = "269124";
            slotIdCapU = "276219";
            slotIdCapV = "268301";
            slotIdCapW = "252262";
            slotIdCapX = "240159";
            slotIdCapY = "261528";
            slotIdCapZ = "239768";

            slotIdAa = "235041";
            slotIdAb = "232371";
            slotIdAc = "276934";
            slotIdAd = "251821";
            slotIdAe = "250069";
            slotIdAf = "252410";
            slotIdAg = "278403";
            slotIdAh = "225889";
            slotIdAi = "232245";
            slotIdAj = "255030";
            slotIdAk = "239793";
            slotIdAl = "268982";

            slotIdAm = "298096";
            slotIdAn = "277141";
            slotIdAo = "255397";
            slotIdAp = "255539";
            slotIdAq = "240179";
            slotIdAr = "265244";
            slotIdAs = "221629";
            slotIdAt = "248206";
            slotIdAu = "221206";
            slotIdAv = "225784";
        }else {
            slotIdC = "245085";
            slotIdD = "272096";
            slotIdE = "244884";
            slotIdF = "221132";
            slotIdG = "284417";
            slotIdH = "230646";
            slotIdI = "267447";
            slotIdJ = "291746";
            slotIdK = "238769";
            slotIdQ = "227958";

            slotIdL = "220850";
            slotIdM = "223651";
            slotIdN = "281504";
            slotIdO = "200843";
            slotIdP = "238523";
            slotIdR = "264093";
            slotIdW = "218661";
            slotIdX = "230954";
            slotIdY = "229860";
            slotIdZ = "240091";

            slotIdCapA = "238504";
            slotIdCapB = "245158";
            slotIdCapC = "236873";
            slotIdCapD = "207943";
            slotIdCapE = "274189";
            slotIdS = "222374";
            slotIdCapF = "256030";
            slotIdCapG = "260863";
            slotIdCapH = "297855";
            slotIdT = "218591";
            slotIdU = "292737";
            slotIdV = "210303";

            slotIdCapI = "250814";
            slotIdCapJ = "214539";
            slotIdCapK = "211787";
            slotIdCapL = "286160";
            slotIdCapM = "231965";
            slotIdCapN = "237731";
            slotIdCapO = "257710";
            slotIdCapP = "219427";
            slotIdCapQ = "274858";
            slotIdCapR = "242861";
            slotIdCapS = "248012";
            slotIdCapT = "227690";
            slotIdCapU = "235684";
            slotIdCapV = "253571";
            slotIdCapW = "276382";
            slotIdCapX = "202089";
            slotIdCapY = "279169";
            slotIdCapZ = "258262";

            slotIdAa = "283926";
            slotIdAb = "297084";
            slotIdAc = "284669";
            slotIdAd = "262852";
            slotIdAe = "250955";
            slotIdAf = "234531";
            slotIdAg = "200522";
            slotIdAh = "273620";
            slotIdAi = "215158";
            slotIdAj = "267073";
            slotIdAk = "286379";
            slotIdAl = "204469";

            slotIdAm = "248843";
            slotIdAn = "255036";
            slotIdAo = "202287";
            slotIdAp = "207161";
            slotIdAq = "280706";
            slotIdAr = "236475";
            slotIdAs = "289096";
            slotIdAt = "266379";
            slotIdAu = "289930";
            slotIdAv = "215696";
        }

    }
}
