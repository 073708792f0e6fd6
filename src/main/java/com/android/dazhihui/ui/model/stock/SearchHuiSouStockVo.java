/*
 * Serializable bean for a stock search response: an error code plus a data block that holds a
 * found count and a list of documents, each describing one security. All three classes only store
 * and return values through plain getters and setters, with no validation, defaults beyond Java's,
 * or copying. The nested classes are static, so a DataBean or DocsBean can be built without an
 * outer instance, and because every level implements Serializable the whole tree serializes
 * together.
 */
package com.android.dazhihui.ui.model.stock;

import java.io.Serializable;
import java.util.List;

public class SearchHuiSouStockVo implements Serializable
{

    /**
     * Stays 0 until setErrCode is called, because nothing else assigns it.
     */
    private int ErrCode;
    /**
     * Null until setData is called; callers must check before reading Found or Docs.
     */
    private DataBean Data;

    public int getErrCode()
    {
        return ErrCode;
    }

    public void setErrCode(int ErrCode)
    {
        this.ErrCode = ErrCode;
    }

    public DataBean getData()
    {
        return Data;
    }

    public void setData(DataBean Data)
    {
        this.Data = Data;
    }

    public static class DataBean implements Serializable
    {

        /**
         * Kept apart from Docs, and nothing here ties it to Docs.size(), so the two can differ.
         */
        private int Found;
        /**
         * getDocs hands back the stored reference itself, so changes a caller makes to the list
         * show up in this bean; at runtime the list must itself be serializable for the bean to
         * serialize.
         */
        private List<DocsBean> Docs;

        public int getFound()
        {
            return Found;
        }

        public void setFound(int Found)
        {
            this.Found = Found;
        }

        public List<DocsBean> getDocs()
        {
            return Docs;
        }

        public void setDocs(List<DocsBean> Docs)
        {
            this.Docs = Docs;
        }

        public static class DocsBean implements Serializable
        {

            private String Id;//标识
            private String Symbol;//市场简称+代码
            private String Market;//市场代码
            private String Code;//代码
            private String Name;//名称
            /**
             * Category has no fixed set of values here; it is stored as given.
             */
            private String Category;
            /**
             * Defaults to 0 when the setter is never called.
             */
            private int SubType;

            public String getId()
            {
                return Id;
            }

            public void setId(String Id)
            {
                this.Id = Id;
            }

            public String getSymbol()
            {
                return Symbol;
            }

            public void setSymbol(String Symbol)
            {
                this.Symbol = Symbol;
            }

            public String getMarket()
            {
                return Market;
            }

            public void setMarket(String Market)
            {
                this.Market = Market;
            }

            public String getCode()
            {
                return Code;
            }

            public void setCode(String Code)
            {
                this.Code = Code;
            }

            public String getName()
            {
                return Name;
            }

            public void setName(String Name)
            {
                this.Name = Name;
            }

            public String getCategory()
            {
                return Category;
            }

            public void setCategory(String Category)
            {
                this.Category = Category;
            }

            public int getSubType()
            {
                return SubType;
            }

            public void setSubType(int SubType)
            {
                this.SubType = SubType;
            }
        }
    }
}
