// Stand-in for the friends-circle post page (the left-menu config's simplDetailUrl, which the program opens with
// "&un=<author>&postId=<id>" in a post's detail screen): GET /ch/huixin/post?postId= gives the HTML of the post
// that Circle keeps (its author, time, title, words, stocks and pictures; a picture links "@img=<its address>",
// which the screen opens in its picture viewer); a post that is not there is a 404.
package server.web.circle;

import org.json.JSONArray;
import org.json.JSONObject;

import server.web.WebServer;

final class PostPage implements WebServer.Handler {

    @Override
    public Object answer(WebServer.Request request) throws Exception {
        JSONObject post = request.param("postId") == null ? null : Circle.post(request.param("postId"));
        if (post == null) {
            return null;
        }
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(text(post.optString("title"))).append("</title></head><body>")
                .append("<p class=\"author\">").append(text(Circle.nickname(post.getString("author"))))
                .append(" <span class=\"time\">").append(text(post.getString("publishTime"))).append("</span></p>");
        if (!post.optString("title").isEmpty()) {
            html.append("<h2>").append(text(post.getString("title"))).append("</h2>");
        }
        html.append("<p class=\"content\">").append(text(post.optString("content"))).append("</p>");
        JSONArray stocks = post.optJSONArray("stocks");
        for (int i = 0; stocks != null && i < stocks.length(); i++) {
            html.append("<p class=\"stock\">$").append(text(PostService.stockName(stocks.getString(i)))).append("(")
                    .append(text(stocks.getString(i))).append(")$</p>");
        }
        JSONArray pictures = post.optJSONArray("attachmentList");
        for (int i = 0; pictures != null && i < pictures.length(); i++) {
            String url = text(pictures.getString(i));
            html.append("<a href=\"@img=").append(url).append("\"><img src=\"").append(url).append("\" width=\"100%\"></a>");
        }
        return html.append("</body></html>").toString();
    }

    private static String text(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
