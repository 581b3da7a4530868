/*
 * Shared constants for file upload and preview, office-to-PDF conversion suffixes, OS and database
 * names, request parameter names and app URL types. Interface fields are implicitly public static
 * final.
 */
package com.galnovex.uap.utils;

public interface IConst {
    Integer FILE_LIMIT_SIZE=64;
    String TMP_FILE_PACKAGE="uploadFileDir";
    String PREVIEW_FILE_STORAGE="previewFileDir";
    String UTF8="UTF-8";
    String CURRENT_USERCODE="userCode";
    String CURRENT_TENANT="tenant";
    String CURRENT_SYSTEM="system";
    String DEFAULT_TENANT="tenant";
    String DEFAULT_PROPERTIES="/application.properties";
    /**
     * Only the array references are final; any caller can still reassign their elements.
     */
    String [] VALID_POSTFIXS=new String[]{"doc","docx","xls","xlsx","ppt","pptx","txt","pdf","html","gif","jpg","jpeg","bmp","png"};
    String [] TO_CONVERTER_POSTFIXS=new String[]{"doc","docx","xls","xlsx","ppt","pptx","txt"};
    String [] IMG_POSTFIX=new String[]{"gif","jpg","bmp","png"};
    String PDF_POSTFIX="pdf";
    String LINUX_OS="Linux";
    String WIN_OS="Windows";
    String OTHER_OS="Other_Os";
    String ORACLE="oracle";
    String MYSQL="mysql";
    String SQLSERVER="sqlserver";
    String DEFAULT_LOCATION="apworkbench/default.html";
    String DEFAULT_POST_PARAM="_class";
    String DEFAULT_SEARCH_PARAM_PREFIX="search_";

    int MAX_IMG_SIZE=200;
    String DEFAULT_ZOOM_OUT="@100h";

    /**
     * Each constant overrides the abstract getUrlType with its own lowercase text, so
     * VIEW.getUrlType() returns "view".
     */
    enum AppUrlType{
        URL{
            public String getUrlType(){
                return "url";
            }
        },
        VIEW{
            public String getUrlType(){
                return "view";
            }
        },

        PLUGIN{
            public String getUrlType(){
                return "plugin";
            }
        };
        public abstract String getUrlType();

    }
}
