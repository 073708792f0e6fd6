/*
 * Models a response with an error code and a DataBean block holding a found count, an untyped
 * Unread list and a list of DocsBean entries. Each DocsBean carries text fields for one document,
 * paid and read flags, a layout number, an untyped Images list and an ExtraBean with image, label
 * and PDF link strings. Unlike QueryResult, every field here has a getter and setter pair, and
 * each setter stores the value it is given directly, with no copy or check.
 */
package com.welnonia.bean;

import java.util.List;

public class RobotResult {

    /**
     * ErrCode and Data are public and also have accessors, so callers may use either way and both
     * see the same value.
     */
    public int ErrCode;
    public DataBean Data;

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

        private int Found;
        /**
         * Unread is List<?>, so elements come back as Object and only null can be added; a caller
         * must cast each element before using it.
         */
        private List<?> Unread;
        private List<DocsBean> Docs;

        public int getFound() {
            return Found;
        }

        public void setFound(int Found) {
            this.Found = Found;
        }

        public List<?> getUnread() {
            return Unread;
        }

        public void setUnread(List<?> Unread) {
            this.Unread = Unread;
        }

        public List<DocsBean> getDocs() {
            return Docs;
        }

        public void setDocs(List<DocsBean> Docs) {
            this.Docs = Docs;
        }

        /**
         * DocsBean fields are private, so code outside it reaches them only through the accessors
         * below.
         */
        public static class DocsBean {

            private String Category;
            private String Id;
            private String Title;
            private String Pubdate;
            private String Username;
            private String Author;
            private String Summary;
            private String Url;
            private String Stocks;
            private String Tags;
            private boolean IsPaid;
            private boolean IsRead;
            private String DisplayCategory;
            /**
             * Layout defaults to 0 and the flags to false when nothing sets them.
             */
            private int Layout;
            /**
             * Images is List<?> as well, so image entries are untyped Objects.
             */
            private List<?> Images;
            private ExtraBean Extra;
            /**
             * Reached through getUNum and setUNum, with the letter after u capitalized in the
             * accessor names.
             */
            private String uNum;

            public String getId() {
                return Id;
            }

            /**
             * The parameter is lower-case id, so the field is assigned without this; a parameter
             * named Id would shadow the field and the assignment would change nothing. The same
             * holds for setDisplayCategory, setLayout and setImages.
             */
            public void setId(String id) {
                Id = id;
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

            /**
             * Boolean accessors keep the field name whole, giving isIsPaid and isIsRead rather
             * than isPaid and isRead.
             */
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

            public ExtraBean getExtra() {
                return Extra;
            }

            public void setExtra(ExtraBean Extra) {
                this.Extra = Extra;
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

            public void setDisplayCategory(String displayCategory) {
                DisplayCategory = displayCategory;
            }

            public int getLayout() {
                return Layout;
            }

            public void setLayout(int layout) {
                Layout = layout;
            }

            public List<?> getImages() {
                return Images;
            }

            public void setImages(List<?> images) {
                Images = images;
            }

            /**
             * Holds four link and label strings; each getter returns null until its setter has
             * run.
             */
            public static class ExtraBean {
                /**
                 * topImageUrl :
                 * listImageUrl :
                 * label :
                 * pdfUrl :
                 */

                private String topImageUrl;
                private String listImageUrl;
                private String label;
                private String pdfUrl;

                public String getPdfUrl() {
                    return pdfUrl;
                }

                public void setPdfUrl(String pdfUrl) {
                    this.pdfUrl = pdfUrl;
                }

                public String getLabel() {
                    return label;
                }

                public void setLabel(String label) {
                    this.label = label;
                }

                public String getTopImageUrl() {
                    return topImageUrl;
                }

                public void setTopImageUrl(String topImageUrl) {
                    this.topImageUrl = topImageUrl;
                }

                public String getListImageUrl() {
                    return listImageUrl;
                }

                public void setListImageUrl(String listImageUrl) {
                    this.listImageUrl = listImageUrl;
                }
            }
        }
    }
}
