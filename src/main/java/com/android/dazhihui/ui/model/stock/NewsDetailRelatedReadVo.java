/*
 * Holds a response as a tree of beans: a top-level error code and a DataBean that carries the
 * requested document id, a found count and a list of DocsBean entries, each describing one
 * document with title, dates, author, summary, link, tags, flags, layout and image list. Every
 * field is private behind a getter and a setter except RelatedStocks, which is public and has
 * neither. The setters store what they are given without checks or copies, so unset fields stay
 * null, zero or false.
 */
package com.android.dazhihui.ui.model.stock;

import java.util.ArrayList;
import java.util.List;

public class NewsDetailRelatedReadVo {

    /**
     * Defaults to 0 until setErrCode is called; nothing here tests its value.
     */
    private int ErrCode;
    private DataBean Data;

    public int getErrCode() {
        return ErrCode;
    }

    public void setErrCode(int ErrCode) {
        this.ErrCode = ErrCode;
    }

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    public static class DataBean {

        private String RequestDocId;
        /**
         * Found is a separate count, not derived from Docs, so it can differ from Docs.size(), and
         * Docs itself stays null when never set.
         */
        private int Found;
        private List<DocsBean> Docs;

        public String getRequestDocId() {
            return RequestDocId;
        }

        public void setRequestDocId(String RequestDocId) {
            this.RequestDocId = RequestDocId;
        }

        public int getFound() {
            return Found;
        }

        public void setFound(int Found) {
            this.Found = Found;
        }

        public List<DocsBean> getDocs() {
            return Docs;
        }

        public void setDocs(List<DocsBean> Docs) {
            this.Docs = Docs;
        }

        public static class DocsBean {

            private String Id;
            private String Category;
            private String Title;
            private String Pubdate;
            private String Username;
            private String Author;
            private String Summary;
            private String Url;
            private String Stocks;
            private String Tags;
            /**
             * Boolean getters put the is prefix in front of the whole field name, giving isIsPaid
             * and isIsRead rather than isPaid and isRead.
             */
            private boolean IsPaid;
            private boolean IsRead;
            /**
             * The only field starting in lowercase; its accessors are still named getUNum and
             * setUNum.
             */
            private String uNum;
            private String DisplayCategory;
            private int Layout;
            /**
             * Declared as ArrayList rather than List, so setImages accepts only an ArrayList.
             */
            private ArrayList<String> Images;

            /**
             * Public and without accessors, unlike every other field here, so it is read and
             * written directly and stays null until assigned.
             */
            public ArrayList<String> RelatedStocks;
            public String getId() {
                return Id;
            }

            public void setId(String Id) {
                this.Id = Id;
            }

            public String getCategory() {
                return Category;
            }

            public void setCategory(String Category) {
                this.Category = Category;
            }

            public String getTitle() {
                return Title;
            }

            public void setTitle(String Title) {
                this.Title = Title;
            }

            public String getPubdate() {
                return Pubdate;
            }

            public void setPubdate(String Pubdate) {
                this.Pubdate = Pubdate;
            }

            public String getUsername() {
                return Username;
            }

            public void setUsername(String Username) {
                this.Username = Username;
            }

            public String getAuthor() {
                return Author;
            }

            public void setAuthor(String Author) {
                this.Author = Author;
            }

            public String getSummary() {
                return Summary;
            }

            public void setSummary(String Summary) {
                this.Summary = Summary;
            }

            public String getUrl() {
                return Url;
            }

            public void setUrl(String Url) {
                this.Url = Url;
            }

            public String getStocks() {
                return Stocks;
            }

            public void setStocks(String Stocks) {
                this.Stocks = Stocks;
            }

            public String getTags() {
                return Tags;
            }

            public void setTags(String Tags) {
                this.Tags = Tags;
            }

            public boolean isIsPaid() {
                return IsPaid;
            }

            public void setIsPaid(boolean IsPaid) {
                this.IsPaid = IsPaid;
            }

            public boolean isIsRead() {
                return IsRead;
            }

            public void setIsRead(boolean IsRead) {
                this.IsRead = IsRead;
            }

            public String getUNum() {
                return uNum;
            }

            public void setUNum(String uNum) {
                this.uNum = uNum;
            }

            public String getDisplayCategory() {
                return DisplayCategory;
            }

            public void setDisplayCategory(String DisplayCategory) {
                this.DisplayCategory = DisplayCategory;
            }

            /**
             * Starts at 0 when never set; the bean attaches no meaning to its values.
             */
            public int getLayout() {
                return Layout;
            }

            public void setLayout(int Layout) {
                this.Layout = Layout;
            }

            public ArrayList<String> getImages() {
                return Images;
            }

            /**
             * Stores the caller's list reference without copying, so later changes made through
             * either reference show up in this bean and in what getImages returns.
             */
            public void setImages(ArrayList<String> images) {
                Images = images;
            }

        }
    }
}
