// Part of the stand-in for the program's web server: the purchase pages of the paid K-line indicators that
// the stock screen's indicator strip opens for a user without the indicator (IndicatorUtils.getIndicatorUrl:
// NetworkConfig.YTTD_URL, JYB_URL, BDW_URL …), those of the minute chart's index strip (MinChartIndexSwitchView:
// ADV_ZJBJ, ADV_FSDD, ADV_WPDN and the gold contracts' ADV_GOLD_*), and the cost view's 去开启 (COST_VIEW_OPEN_URL).
// It stands in for the billing service: each page names the product and answers that it is not paid; no purchase is taken.
package server.web;

import java.util.LinkedHashMap;
import java.util.Map;

final class AdvPages implements WebServer.Handler {

    /** The path of each product's page and the product's name as the screens name it. */
    private static final Map<String, String> PRODUCTS = new LinkedHashMap<String, String>();

    static void add() {
        PRODUCTS.put("/dxh_url", "D信号");
        PRODUCTS.put("/qxzd_url", "情绪转点");
        PRODUCTS.put("/qcxf_url", "抢筹先锋");
        PRODUCTS.put("/bdw_url", "波段王");
        PRODUCTS.put("/hjtd_url", "黄金通道");
        PRODUCTS.put("/yttd_url", "云梯通道");
        PRODUCTS.put("/jz_url", "九转");
        PRODUCTS.put("/jyb_url", "金盈宝");
        PRODUCTS.put("/dzjyjd_url", "大资金研究度");
        PRODUCTS.put("/zllc_url", "主力离场");
        PRODUCTS.put("/zljme_url", "主力净买额");
        PRODUCTS.put("/zjfz_url", "追击反转");
        PRODUCTS.put("/cost_view_open_url", "筹码分布");
        PRODUCTS.put("/adv_zjbj", "资金搏击");
        PRODUCTS.put("/adv_fsdd", "分时顶底");
        PRODUCTS.put("/adv_wpdn", "尾盘动能");
        PRODUCTS.put("/adv_gold_zlzj", "主力资金");
        PRODUCTS.put("/adv_gold_zllc", "主力离场");
        PRODUCTS.put("/adv_gold_dkdb", "多空对比");
        for (String path : PRODUCTS.keySet()) {
            WebServer.route(path, new AdvPages());
        }
    }

    @Override
    public Object answer(WebServer.Request request) {
        String name = PRODUCTS.get(request.path);
        if (name == null) {
            return null;
        }
        return "<html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><h3>" + name
                + "</h3><p>您尚未开通" + name + "，开通后即可查看。</p><p>支付服务暂不可用，未扣费。</p></body></html>";
    }
}
