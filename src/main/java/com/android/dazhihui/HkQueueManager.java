/*
 * Supplies Hong Kong stock queue data over the app's packet protocol. A lookup table comes from
 * hkbroker.txt in the files directory, or from the bundled asset when that file is absent. A 3200
 * request carrying the saved CRC refreshes it, and a reply with content is saved, reloaded and
 * reported to the listener. requestBook sends a 2999 request for one key with the last seen
 * version; its reply fills bookTable and extraTable and notifies the listener. handleResponse
 * tells the two kinds of reply apart by packet identity.
 */
package com.android.dazhihui;

import android.content.Context;

import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.util.zip.ZipUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 港股排队
 * */
public class HkQueueManager implements ResponseListener2 {
    /**
     * volatile together with the second null check inside the lock means only one instance is
     * built and other threads see it fully constructed.
     */
    private static volatile  HkQueueManager instance;
    /**
     * Holds a single listener weakly; notifications are skipped once it has been cleared or
     * collected.
     */
    private WeakReference<HkQueueListener> listener;
    private Context context;
    /**
     * Maps column 0 to column 2 of each hkbroker.txt line. It is null until loadFromFile runs and
     * is replaced wholesale when a new file is saved.
     */
    private HashMap<String, String> codeMap;
    /**
     * The most recently sent packets; since replies are matched by reference, a late reply to an
     * older packet of the same kind is ignored.
     */
    private ProtocolPacket queryPacket;
    private ProtocolPacket listPacket;

    private String bookKey;
    private int bookVersion;
    /**
     * The CRC last reported by the server, persisted in SharedPreferences and sent with every 3200
     * request.
     */
    private int bookCrc;

    /**
     * Int arrays from the last 2999 reply, or null when that reply held none; each reply replaces
     * them rather than merging.
     */
    private int[][] bookTable;
    private int[][] extraTable;

    /**
     * True while a 3200 request is outstanding. getStringByCode does not start another while it is
     * set, and a response, error or timeout for listPacket resets it.
     */
    private boolean loading = false;

    public interface HkQueueListener {
        void HKQueueListResponse();
    }


    public static HkQueueManager getInstance() {
        if (instance == null) {
            synchronized(HkQueueManager.class) {
                if (instance == null) {
                    instance = new HkQueueManager(DzhApplication.getAppInstance().getApplicationContext());
                }
            }
        }
        return instance;
    }

    private HkQueueManager(Context context) {
        this.context = context;
        loadInitialState();
    }

    /**
     * Reads the saved CRC, using a fixed default when none is stored, then loads the table and
     * asks the server for an update.
     */
    private void loadInitialState() {
        this.bookCrc = context.getSharedPreferences("HK_QUEUE",
                Context.MODE_PRIVATE).getInt("HK_QUEUE_BOOK_CRC", 290665553);
        loadFromFile(false);
        requestQueueFile();
    }


    // 按代码查询券商表中的对应字段
    public String getStringByCode(int code) {
        // Returns "" for unknown codes. When codeMap is null, it starts a reload and refresh
        // unless one is already running, but this call still returns "".
        String codeString="";
        if (codeMap != null) {
            codeString = codeMap.get(String.valueOf(code));
        }else {
            if (!loading){
                loadFromFile(false);
                requestQueueFile();
            }
        }
        if (codeString==null){
            codeString = "";
        }
        return codeString;
    }

    public int[][] getBookTable() {
        return bookTable;
    }

    public int[][] getExtraTable() {
        return extraTable;
    }


    public void addListener(HkQueueListener listener) {
        // Replaces the held reference only when a different listener is passed.
        if (this.listener == null || this.listener.get() != listener) {
            this.listener = new WeakReference<HkQueueListener>(listener);
        }
    }


    public void removeListener(HkQueueListener listener) {
        // Clears only when the caller is the current listener, so an older listener cannot
        // unregister a newer one.
        if (this.listener != null && this.listener.get() == listener) {
            this.listener.clear();
        }
    }


    public void requestBook(String key, HkQueueListener listener) {
        addListener(listener);
        // Compares references, so a different String object with the same text also resets the
        // version to 0.
        if (this.bookKey != key) {
            this.bookVersion = 0;
        }
        this.bookKey = key;

        // 请求书簿
        requestQueueInfo();
    }

    /**
     * 港股排队
     * */
    private void requestQueueInfo() {
        // Message 2999 carries a short version followed by the key string; a fresh packet is built
        // each time so that only its reply is handled.
        queryPacket = new ProtocolPacket();
        PacketWriter packetWriter = new PacketWriter(2999);
        packetWriter.writeShort(bookVersion);
        packetWriter.addString(bookKey);
        queryPacket.addMessage(packetWriter);
        queryPacket.setListener(this);

        NetworkManager.getInstance().sendRequest(queryPacket);
    }

    private void requestQueueFile() {
        loading = true;
        listPacket = new ProtocolPacket();
        // Message 3200 carries the int CRC followed by the file name.
        PacketWriter packetWriter = new PacketWriter(3200);
        packetWriter.writeInt(bookCrc);
        packetWriter.addString("hkbroker.txt");
        listPacket.addMessage(packetWriter);
        listPacket.setListener(this);
        NetworkManager.getInstance().sendRequest(listPacket);
    }

    /**
     * With notify set, a fresh map drops codes missing from the new file; without it, the existing
     * map is kept and added to. Lines are trimmed, split on runs of tabs and need more than three
     * fields; for example, "A\tB\tC\tD" maps A to C. A read error keeps whatever was loaded so
     * far.
     */
    private void loadFromFile(boolean notify) {
        if (codeMap == null || notify) codeMap = new HashMap<String, String>();

        String filePath = context.getFilesDir().getPath() + "/hkbroker.txt";
        File f = new File(filePath);
        BufferedReader reader = null;
        FileReader inr = null;
        if (f.exists() && f.canRead()) {
            try {
                inr = new FileReader(f);
                reader = new BufferedReader(inr);
                String line;
                String[] arr;
                while ((line = reader.readLine()) != null) {
                    arr = line.trim().split("(\t)+");
                    if (arr.length > 3) {
                        codeMap.put(arr[0], arr[2]);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (inr != null) {
                    try {
                        inr.close();
                    } catch (IOException e) {
                    }
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // Falls back to the bundled asset read as UTF-8, while the file branch uses
            // FileReader's platform default charset.
            InputStreamReader assetReader = null;
            try {
                assetReader = new InputStreamReader(context.getAssets().open("hkbroker.txt"), "UTF-8");
                reader = new BufferedReader(assetReader);
                String line;
                String[] arr;
                while ((line = reader.readLine()) != null) {
                    arr = line.trim().split("(\t)+");
                    if (arr.length > 3) {
                        codeMap.put(arr[0], arr[2]);
                    }
                }
            } catch (Exception e) {
            } finally {
                if (assetReader != null) {
                    try {
                        assetReader.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Overwrites hkbroker.txt, reloads it into a new map and notifies the listener. A write error
     * is only logged, and the reload and notification still run.
     */
    private void saveBookFile(byte[] data) {
        if (data != null) {
            if (context.getFilesDir() == null) {
                return;
            }
            String path = context.getFilesDir().getPath() + "/hkbroker.txt";
            File f = new File(path);
            if (f.exists()) {
                f.delete();
            }
            try {
                FileOutputStream fos = new FileOutputStream(f);
                fos.write(data);
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            loadFromFile(true);
            if (this.listener != null && this.listener.get() != null) {
                this.listener.get().HKQueueListResponse();
            }
        }
    }

    @Override
    public void handleResponse(Request2 response, Response2 response2) {
        if (response == this.queryPacket) {
            // 港股排队
            ResponsePacket resPkt = (ResponsePacket) response2;
            // Only the reply to the current queryPacket reaches here; replies to older query
            // packets fall through both branches.
            handleQueryResponse(resPkt.getResponseData());
        } else if (response == listPacket) {
            // 下载券商参照表
            ResponsePacket resPkt = (ResponsePacket) response2;
            handleListResponse(resPkt.getResponseData(), resPkt.isFlagSet());
            loading = false;
        }
    }

    @Override
    public void netException(Request2 response, Exception exception) {
        if (response == listPacket) {
            // 下载港股券商代码表 失败
            loading = false;
        }
    }

    @Override
    public void handleTimeout(Request2 response) {
        if (response == listPacket) {
            // 下载港股券商代码表 超时
            loading = false;
        }
    }
    private void handleQueryResponse(ResponsePacket.ResponseData resData) {
        if( resData == null )
            return;

        byte[] bytes = resData.data;
        if (bytes == null || bytes.length <= 0) {
            return;
        }
        PacketReader pr = new PacketReader(bytes);

        // Layout: a short version, stored and sent with the next query, then two skipped ints,
        // then two table groups, each a short count followed by that many int arrays.
        bookVersion = pr.readShort();// 书簿版本

        // 跳过两个字段
        pr.readInt();
        pr.readInt();

        int tableCount = pr.readShort();
        this.bookTable = null;
        // A count of 0 or less leaves the table null rather than an empty array.
        if (tableCount > 0) {
            this.bookTable = new int[tableCount][];
            for (int i = 0; i < this.bookTable.length; i++) {
                this.bookTable[i] = pr.readIntArray();
            }
        }

        tableCount = pr.readShort();
        this.extraTable = null;
        if (tableCount > 0) {
            this.extraTable = new int[tableCount][];
            for (int i = 0; i < this.extraTable.length; i++) {
                this.extraTable[i] = pr.readIntArray();
            }
        }

        // 结束
        pr.close();

        if (this.listener != null && this.listener.get() != null) {
            this.listener.get().HKQueueListResponse();
        }
    }

    private void handleListResponse(ResponsePacket.ResponseData resData, boolean gzip) {
        if (resData == null) {
            return;
        }
        byte[] bytes = resData.data;
        if (bytes == null || bytes.length <= 0) {
            return;
        }
        PacketReader pr = new PacketReader(bytes);
        // Layout: an int CRC, an int flag, then the byte array only when the flag is greater than
        // 0. The CRC is persisted even when no data follows.
        bookCrc = pr.readInt();
        context.getSharedPreferences("HK_QUEUE", Context.MODE_PRIVATE)
                .edit().putInt("HK_QUEUE_BOOK_CRC", bookCrc).commit();
        if (pr.readInt() > 0) {
            byte[] arr = pr.readByteArray();
            // The packet flag marks a zlib-compressed body, which is inflated before saving; an
            // inflate error skips the save.
            if (gzip) {
                try {
                    byte[] unzip = ZipUtil.decompressZlib(arr);
                    saveBookFile(unzip);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                saveBookFile(arr);
            }
        }
        pr.close();
    }


}
