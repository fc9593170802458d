/*
 * Holds shared constants for a camera connection, namely a default address, ports, URL pieces and
 * status codes. It also has one helper that pulls the numeric status out of an XML reply.
 * getFaultNo reads the first Status element of XmlRspMsg.rstDom, and its result is meant to be
 * compared against the WIFIAPP_RET_* codes.
 */
package com.rendara.sdk.cambase.third.nvt;

import com.bririrex.app.sdk.transport.model.XmlRspMsg;

import org.w3c.dom.NodeList;

public class NvtContast
{
    public final static String  DFT_IPADDR       = "192.168.1.254";

    public final static int     UNSUPPORT_FUNCTION = 999;

    public final static int     MAIL_SOCKET_PORT     = 3333;
    public final static int     MAIL_SOCKET_TIME_OUT = 20000;

    public final static String  HTTP_URL_PRE     = "/?";
    public final static String  PROTOL_SUFF      = ":554/xxx.mov";

    public final static int     WIFIAPP_RET_OK             = 0;
    public final static int     WIFIAPP_RET_CMD_NOTFOUND   = -256;
    public final static int     WIFIAPP_RET_NOFILE         = -1;
    /**
     * Each error code from here on is one less than the one before it, so the chain runs from
     * WIFIAPP_RET_NOFILE at -1 down to WIFIAPP_RET_PAR_ERR at -21; inserting or reordering a line
     * shifts every later value.
     */
    public final static int     WIFIAPP_RET_EXIF_ERR       = WIFIAPP_RET_NOFILE - 1;
    public final static int     WIFIAPP_RET_NOBUF          = WIFIAPP_RET_EXIF_ERR - 1;
    public final static int     WIFIAPP_RET_FILE_LOCKED    = WIFIAPP_RET_NOBUF - 1;
    public final static int     WIFIAPP_RET_FILE_ERROR     = WIFIAPP_RET_FILE_LOCKED - 1;
    public final static int     WIFIAPP_RET_DELETE_FAILED  = WIFIAPP_RET_FILE_ERROR - 1;
    public final static int     WIFIAPP_RET_MOVIE_FULL     = WIFIAPP_RET_DELETE_FAILED - 1;
    public final static int     WIFIAPP_RET_MOVIE_WR_ERROR = WIFIAPP_RET_MOVIE_FULL - 1;
    public final static int     WIFIAPP_RET_MOVIE_SLOW     = WIFIAPP_RET_MOVIE_WR_ERROR - 1;
    public final static int     WIFIAPP_RET_BATTERY_LOW    = WIFIAPP_RET_MOVIE_SLOW - 1;
    public final static int     WIFIAPP_RET_STORAGE_FULL   = WIFIAPP_RET_BATTERY_LOW - 1;
    public final static int     WIFIAPP_RET_FOLDER_FULL    = WIFIAPP_RET_STORAGE_FULL - 1;
    public final static int     WIFIAPP_RET_FAIL           = WIFIAPP_RET_FOLDER_FULL - 1;
    public final static int     WIFIAPP_RET_FW_WRITE_CHK_ERR = WIFIAPP_RET_FAIL - 1;
    public final static int     WIFIAPP_RET_FW_READ2_ERR      = WIFIAPP_RET_FW_WRITE_CHK_ERR - 1;
    public final static int     WIFIAPP_RET_FW_WRITE_ERR      = WIFIAPP_RET_FW_READ2_ERR - 1;
    public final static int     WIFIAPP_RET_FW_READ_CHK_ERR   = WIFIAPP_RET_FW_WRITE_ERR - 1;
    public final static int     WIFIAPP_RET_FW_READ_ERR       = WIFIAPP_RET_FW_READ_CHK_ERR - 1;
    public final static int     WIFIAPP_RET_FW_INVALID_STG    = WIFIAPP_RET_FW_READ_ERR - 1;
    public final static int     WIFIAPP_RET_FW_OFFSET         = WIFIAPP_RET_FW_INVALID_STG - 1;
    public final static int     WIFIAPP_RET_PAR_ERR           = WIFIAPP_RET_FW_OFFSET - 1;

    public static int getFaultNo(XmlRspMsg result)
    {
        // Defaults to 0, the same value as WIFIAPP_RET_OK, so a reply with no Status element or
        // with non-numeric status text reads the same as success.
        int res = 0;
        NodeList nl = result.rstDom.getElementsByTagName("Status");
        try
        {
            if (nl.getLength() > 0)
            {
                // Only the first Status element counts; text that parseInt rejects, such as " -3"
                // with a leading space, is swallowed by the catch and leaves the result at 0.
                res = Integer.parseInt(nl.item(0).getTextContent());
            }
        }
        catch(Exception e){
        }

        return res;
    }
}
