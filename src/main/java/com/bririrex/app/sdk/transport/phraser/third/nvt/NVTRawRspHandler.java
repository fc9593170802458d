/*
 * Turns an NVT device's raw HTTP reply into an XmlRspMsg. The status code sets an initial fault
 * number, then the body is parsed as XML with the handler's DocumentBuilder. For heart-beat
 * command 3012 the Status element's text replaces dataStr, and any parse failure gives fault 4116.
 */
package com.bririrex.app.sdk.transport.phraser.third.nvt;

import android.text.TextUtils;

import com.bririrex.app.sdk.transport.model.RspMsg;
import com.bririrex.app.sdk.transport.model.XmlRspMsg;
import com.bririrex.app.sdk.transport.phraser.IRawRspPhraser;
import com.bririrex.app.sdk.utils.IoUtils;
import com.bririrex.app.sdk.utils.VLog;

import java.io.ByteArrayInputStream;
import java.net.HttpURLConnection;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.NodeList;

public class NVTRawRspHandler implements IRawRspPhraser {
    
    public static final String TAG = "NVTRawRspHandler";
    /**
     * Null if builder creation failed; every non-empty body then lands in the catch with 4116.
     */
    private DocumentBuilder documentBuilder;

    public NVTRawRspHandler() {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // 禁止 DOCTYPE，防止外部实体注入；解析器不支持时沿用默认配置
        try {
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            VLog.v(TAG, "disallow-doctype-decl not supported");
        }
        try {
            documentBuilder = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
    }

    @Override
    public RspMsg phrase(String responseStr, int httpStatusCode){
        XmlRspMsg rst = new XmlRspMsg();

        // A non-200 code gives 4114, but a successful parse below resets faultNo to 0. So 4114
        // survives only for an empty body, and a parse error replaces it with 4116.
        if (httpStatusCode != HttpURLConnection.HTTP_OK) {
            VLog.e(TAG, "http getResponseCode():" + httpStatusCode);
            rst.faultNo=4114;
        }else{
            rst.faultNo=0;
        }

        rst.dataStr = responseStr;
        //解析xml 结果
        if(!TextUtils.isEmpty(rst.dataStr)){
            // Result xml string as follows, for example:
            //    <Content>
            //      <Version>1.00</Version>
            //      <Response>
            //          <Cmd>3012</Cmd>
            //          <CmdId>0</CmdId>
            //          <Status>FALSE</Status>
            //      </Response>
            //    </Content>
            ByteArrayInputStream stringIs = null;
            try{
                stringIs = new ByteArrayInputStream(rst.dataStr.getBytes("utf8"));
                rst.rstDom = documentBuilder.parse(stringIs);
    
                NodeList rootL = rst.rstDom.getElementsByTagName("Cmd");
                // Only the first Cmd element is checked; for the sample reply above, dataStr
                // becomes FALSE.
                if (rootL.getLength() > 0
                        && rootL.item(0).getTextContent().equals("3012")) {
                    //handle cmd 3012 heart beat result
                    rootL = rst.rstDom.getElementsByTagName("Status");
                    rst.faultNo=0;
                    // Without a Status element, dataStr keeps the full XML text.
                    if (rootL.getLength() > 0) {
                        rst.dataStr = rootL.item(0).getTextContent();
                    }
                }else{
                    rst.faultNo=0;
                }
            }catch(Exception e){
                // Covers a null builder, malformed XML and encoding errors; rstDom may be left
                // unset here.
                rst.faultNo=4116;
                VLog.e(TAG,e);
            }finally{
                IoUtils.closeSilently(stringIs);
            }
        }

        return rst;
    }
}
