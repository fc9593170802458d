/*
 * RspMsg subtype that adds a parsed DOM for XML command results.
 */
package com.bririrex.app.sdk.transport.model;

import org.w3c.dom.Document;

/**
 * XML 类型的指令结果，rstDom 为解析后的文档，解析失败时为空<br/>
 */
public class XmlRspMsg extends RspMsg {
    public Document rstDom;
}
