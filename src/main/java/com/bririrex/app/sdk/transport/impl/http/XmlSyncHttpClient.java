/*
 * Synchronous HTTP client that fetches a URL and turns the reply into an XmlRspMsg. The
 * constructor builds a single DOM parser with external entities disabled. get then uses that
 * parser to read Cmd and Status elements from the body and to set faultNo and dataStr.
 */
package com.bririrex.app.sdk.transport.impl.http;

import android.text.TextUtils;

import com.loopj.android.http.SyncHttpClient;
import com.bririrex.app.sdk.transport.model.RspMsg;
import com.bririrex.app.sdk.transport.model.XmlRspMsg;
import com.bririrex.app.sdk.utils.IoUtils;
import com.bririrex.app.sdk.utils.VLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.NodeList;

public class XmlSyncHttpClient extends SyncHttpClient {

	private DocumentBuilder documentBuilder;
    public XmlSyncHttpClient() {
    	
		DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
		domfac.setExpandEntityReferences(false);
		// If the parser factory does not support these features, the exception is ignored and
		// construction continues.
		try {
			domfac.setFeature("http://xml.org/sax/features/external-general-entities", false);
			domfac.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// the parser does not support these features
		}
		try {
			documentBuilder = domfac.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
	}

    /**
     * Synchronized so concurrent calls on one client cannot interleave between the request and
     * reading its result. A non-200 status first sets faultNo to 4114, but a non-empty body
     * overwrites it. If the first Cmd is 3012, faultNo becomes 0 and dataStr becomes the Status
     * text. Otherwise faultNo takes the integer in Status, or 0 when there is no Status. For
     * example, a Status element holding -5 under another Cmd gives faultNo -5.
     */
    public synchronized RspMsg get(String url, String xmlstring) {
        get(null, url, responseHandler);

        XmlRspMsg rsp =new XmlRspMsg();
        if(getResponseCode() != 200){
            VLog.e("VSynsHttpClient", "http getResponseCode():"+getResponseCode());
            rsp.faultNo = 4114;//状态异常
        }else{
            rsp.faultNo=0;
        }
        rsp.dataStr = result;
        if(!TextUtils.isEmpty(rsp.dataStr)) {
			ByteArrayInputStream bais = null;
			try {
				 bais = new ByteArrayInputStream(
                         rsp.dataStr.getBytes("utf8"));
				rsp.rstDom = documentBuilder.parse(bais);
				NodeList cmdlst = rsp.rstDom.getElementsByTagName("Cmd");
                if((cmdlst.getLength() > 0) && (cmdlst.item(0).getTextContent().equals("3012"))){
                    rsp.faultNo = 0;
                    NodeList statuslst = rsp.rstDom.getElementsByTagName("Status");
                    if(statuslst.getLength() > 0) {
                        rsp.dataStr = statuslst.item(0).getTextContent();//返回纯文本内容
                    }
                }else{
                    NodeList statuslst = rsp.rstDom.getElementsByTagName("Status");
                    if(statuslst.getLength() > 0) {
                        rsp.faultNo = Integer.valueOf(statuslst.item(0).getTextContent());
                    }else{
                        rsp.faultNo = 0;
                    }
                }
			} catch (Exception e) {
				rsp.faultNo = 4116;//语法错误
				VLog.e("VSynsHttpClient", e);
			}finally {
                IoUtils.closeSilently(bais);
			}
        }

        return rsp;
    }
    /**
     * Reads the stream in 1024-byte chunks until read returns -1, then decodes all the bytes as
     * UTF-8.
     */
    public static String InputStreamTOString(InputStream in,String encoding) throws Exception{
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] data = new byte[1024];
        int count = -1;
        while((count = in.read(data,0,1024)) != -1)
            outStream.write(data, 0, count);
        return new String(outStream.toByteArray(),"utf8");
    }
    @Override
    public  String onRequestFailed(Throwable error, String content) {
    	return null;
    }
}
