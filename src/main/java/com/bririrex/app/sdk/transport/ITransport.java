package com.bririrex.app.sdk.transport;

import com.bririrex.app.sdk.transport.exception.TransportUnInitiallizedException;
import com.bririrex.app.sdk.transport.listener.DownloadProgressListener;
import com.bririrex.app.sdk.transport.listener.UploadProgressListener;
import com.bririrex.app.sdk.transport.model.ConnInfo;
import com.bririrex.app.sdk.transport.model.RspMsg;
import com.bririrex.app.sdk.transport.model.SendMsg;

import java.io.File;

/**
 * 传输层接口，HTTP、TCP、UDP 各有实现<br/>
 * init 之后才能收发；不支持的操作由实现自行忽略或抛出 UnsupportedOperationException。
 */
public interface ITransport {

    /**
     * 按连接信息初始化传输层
     *
     * @param connInfo 连接信息，实现可要求具体子类（如 HttpConnInfo）
     * @throws TransportUnInitiallizedException 连接信息不合适或资源创建失败
     */
    void init(ConnInfo connInfo) throws TransportUnInitiallizedException;

    /**
     * 同步发送指令并等待结果
     */
    RspMsg sendSynCmd(SendMsg sendMsg);

    /**
     * 下载远程文件到本地，进度与结果通过监听器回调
     *
     * @param remoteFile 远程文件路径（相对于连接地址）
     * @param localFile  本地保存文件
     * @param listener   进度监听，可为空
     * @param flag       实现自定义的标志（HTTP 实现中表示加大读缓冲）
     */
    void download(String remoteFile, File localFile, DownloadProgressListener listener, boolean flag);

    /**
     * 上传本地文件，进度与结果通过监听器回调
     */
    void upload(String remoteFile, File localFile, UploadProgressListener listener);

    /**
     * init 时传入的连接信息，未初始化时为空
     */
    ConnInfo getConInfo();
}
