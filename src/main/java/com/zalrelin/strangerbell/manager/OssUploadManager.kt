/*
 * Uploads local data to an OSS bucket using temporary STS credentials taken from the app config,
 * and reports progress, success and failure through callbacks. `getOssConfig` and
 * `createOssClient` build a fresh client for each upload. `uploadFile` then builds the object key
 * and request and runs the blocking put on the IO dispatcher. `uploadAndAwait` suspends on those
 * callbacks and turns them into a `Result`. `uploadFiles` runs one `uploadAndAwait` per file at
 * once, shares their progress in one concurrent map, and returns the successful paths in input
 * order.
 */
package com.zalrelin.strangerbell.manager

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.common.DateTimeUtils.formatDateTime
import app.common.LocaleUtils
import app.common2.AppUtils
import app.common2.PushLogger
import app.main.UploadType
import app.navigation2.NavigationController
import app.network.NetworkClient
import app.ui.ToastType
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.common.OSSLog
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.zalrelin.strangerbell.R
import com.zalrelin.strangerbell.data.XMAPPConfig
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.time.LocalDateTime
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.suspendCoroutine

/**
 * There is a single shared instance; the private constructor leaves `getInstance` as the only way
 * to get it.
 */
class OssUploadManager private constructor() : ViewModel() {

    companion object {
        /**
         * This instance is created eagerly when the companion is initialised, so the `init` block
         * runs only once.
         */
        private val _instance: OssUploadManager = OssUploadManager()
        fun getInstance(): OssUploadManager {
            return _instance;
        }
    }

    init {
        // The same flag also selects the "test/" path prefix in `uploadFile`.
        if (AppUtils.isFeatureEnabled()) {
            OSSLog.enableLog();
        }
    }

    // 已有OSS地址时直接使用当前配置，否则重新拉取配置
    suspend fun getOssConfig(): XMAPPConfig? {
        val config = AppDataManager.instance.getConfig()
        if (config.oss_endpoint.isNotEmpty()) {
            return config
        }
        // This can return null, which `createOssClient` treats as having no client.
        return AppDataManager.instance.loadConfig(true)
    }

    /**
     * Each call builds a new client from the credentials in the config at that moment. It returns
     * null when there is no config or the endpoint is still empty after a reload.
     */
    private suspend fun createOssClient(): OSSClient? {
        val config = getOssConfig()
        if(config == null) return null
        if (config.oss_endpoint.isEmpty()) return null

        // 设置STS临时授权
        val endpoint = config.oss_endpoint;
        val credentialProvider = OSSStsTokenCredentialProvider(
            config.oss_accessKeyId,
            config.oss_accessKeySecret,
            config.oss_securityToken
        );
        val conf = ClientConfiguration();
        conf.setMaxErrorRetry(1)                    // 请求失败后最大的重试次数
        conf.setConnectionTimeout(15 * 1000)           // 连接超时
        conf.setSocketTimeout(15 * 1000)               // Socket超时
        conf.setCheckCRC64(false)                     // 关闭文件上传CRC64校验
        // addHeaders = false: these requests are authorized by the STS credentials above.
        var okClient = NetworkClient.createClient(addHeaders = false)
        // The OSS SDK sends its requests through this OkHttp client, so its timeouts apply
        // together with the ones set above.
        conf.setOkHttpClient(okClient);
        return OSSClient(AppUtils.getAppContext(), endpoint, credentialProvider, conf);
    }

    /**
     * This returns at once without waiting. The outcome arrives later through `onFailure` or
     * `onSuccess`, called from the IO coroutine rather than the main thread.
     */
    fun uploadFile(
        file: Any,
        type: UploadType,
        onProgress: (String, Double) -> Unit,
        onFailure: (String?) -> Unit,
        onSuccess: (String) -> Unit
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            val aliOssClient = createOssClient() ?: run {
                onFailure("获取上传token失败");
                return@launch
            }
            // 上传对象到OSS
            val tag = type.prefix()
            val timestamp = LocalDateTime.now().formatDateTime("yyyyMMddHHmmss")
            // The first 12 characters of a UUID string are 8 hex digits, a hyphen and 3 more hex
            // digits.
            val uniqueId:String = UUID.randomUUID().toString().take(12).lowercase();
            val objectKey = tag + timestamp+ uniqueId + type.suffix()
            val objectKeyPath = if (AppUtils.isFeatureEnabled()) "test/" else "prod/"
            // For example, an avatar upload in production becomes "prod/avatar/" followed by the
            // prefix, the 14-digit timestamp, the 12 UUID characters and the suffix.
            val aliPath = objectKeyPath + type.name + "/" + objectKey;
            // 构造上传请求
            val data: PutObjectRequest;
            // The bucket comes from the cached config, which `createOssClient` may have just
            // refreshed.
            val bucket = AppDataManager.instance.getConfig().oss_bucket
            // The request is chosen by runtime type: a `File` is passed as its path string, and
            // `String`, `Uri` and `ByteArray` go to the matching constructors. Any other type
            // fails without an upload.
            if(file is File){
                data = PutObjectRequest(bucket, aliPath, file.path);
            }else if(file is Uri){
                data = PutObjectRequest(bucket, aliPath, file);
            }else if(file is String){
                data = PutObjectRequest(bucket, aliPath,file);
            }else if(file is ByteArray){
                data = PutObjectRequest(bucket, aliPath, file);
            }else{
                PushLogger.log("请仔细检查文件类型不对哦 ")
                onFailure("文件类型不对 " + file.javaClass.simpleName);
                return@launch;
            }

            // 设置上传过程的回调
            if(type == UploadType.uservoice) {
                // Only voice uploads carry these fixed audio parameters: 16000 sample rate, 16-bit
                // depth, one channel and a maximum duration of 60.
                data.setCallbackParam(
                    mapOf(
                            "x-oss-meta-sample-rate" to "16000",
                            "x-oss-meta-bit-depth" to "16",
                            "x-oss-meta-channels" to "1",
                            "x-oss-meta-max-duration" to "60"
                        )
                )
            }
            // Progress is the fraction of bytes sent; for example, 512 of 2048 gives 0.25.
            // `uploadFiles` counts a file as finished only when this reaches exactly 1.0.
            data.progressCallback =
                OSSProgressCallback<PutObjectRequest> { request, currentSize, totalSize ->
                    onProgress(aliPath, currentSize.toDouble() / totalSize.toDouble())
                }

            try {
                // 上传文件
                val result = aliOssClient.putObject(data)
                PushLogger.log(
                    "阿里OSS 上传成功:" + result.statusCode.toString() +
                            " https://oss.files.example/" + aliPath
                )
                // The success callback receives the object key path, not a full URL.
                onSuccess(aliPath)
            } catch (e: ClientException) {
                // All three handlers behave the same way and pass a message to `onFailure`, which
                // may be null.
                onFailure(e.message)
            } catch (e: ServiceException) {
                onFailure(e.message)
            } catch (e: Exception) {
                onFailure(e.message)
            }
        }
    }

    // 上传失败时返回 Result.failure，不抛出异常
    suspend fun uploadAndAwait(
        file: Any,
        type: UploadType = UploadType.avatar,
        onProgress: (String, Double) -> Unit = { path: String, progress: Double ->
            PushLogger.log("阿里OSS 文件上传 $path $progress")
        }
    ) : Result<String> {
        // This suspends until `uploadFile` calls one of the two callbacks. Both callbacks resume
        // normally, so a failure comes back as a value instead of being thrown.
        return suspendCoroutine<Result<String>> { continuation ->
            uploadFile(
                file = file,
                type = type,
                onProgress = onProgress,
                onFailure = ResumeWithExceptionCallback(continuation),
                onSuccess = ResumeWithValueCallback(continuation)
            )
        }
    }

    /**
     * The result holds only the successful paths, in input order, so the indices shift when an
     * upload fails.
     */
    suspend fun uploadFiles(
        files: List<Any>,
        type: UploadType = UploadType.avatar,
        onBatchProgress: (Map<Int, Double>) -> Unit = { progressMap ->
            PushLogger.log("批量上传图片 进度 $progressMap")
            val uploadValues = progressMap.filterValues { it == 1.0 }
            NavigationController.showToast("(${uploadValues.size}/${files.size})" + LocaleUtils.getResString(R.string.uploading));
        },
        onFailure: (String?) -> Unit = { error ->
            PushLogger.log("阿里OSS 批量上传失败 ${error ?: ""}")
            NavigationController.showToast(LocaleUtils.getResString(R.string.uploadFailed), ToastType.error)
        },
        onComplete: (Int, Int) -> Unit = { successCount, total ->
            PushLogger.log("批量上传图片 完成 $successCount/$total")
        }
    ): List<String> {
        // This reload is not awaited, so the client built below may still use the config from
        // before it finishes.
        viewModelScope.launch(Dispatchers.IO) {
            AppDataManager.instance.loadConfig(true);
        };

        // These results are filled only after every upload has been awaited.
        val resultMap = mutableMapOf<Int, Result<String>>()
        // Written and read from each upload's progress callback, on several IO threads at once.
        var progressMap = ConcurrentHashMap<Int, Double>()
        val deferredList = mutableListOf<Deferred<Result<String>>>()

        // 使用并发方案
        withContext(Dispatchers.IO) {
            // 检查客户端是否创建成功
            val aliOssClient = createOssClient() ?: run {
                onFailure("获取上传token失败");
                return@withContext
            }
            files.forEachIndexed { index, file ->
                deferredList.add(async {
                    uploadAndAwait(file, type = type) { path, progress ->
                            progressMap[index] = progress
                            onBatchProgress(progressMap)
                        // 当前文件上传完成时
                        if (progress == 1.0) {
                            // For example, with 3 files and two at 1.0 this gives `onComplete(2,
                            // 3)`. It fires again each time another file reaches 1.0, before that
                            // file's server response has arrived.
                            val successCount = progressMap
                                .filterValues { it == 1.0 }
                                .size

                            onComplete(successCount, files.size)
                        }
                    }
                })
            }
            // The results are awaited in input order and stored under the same indices.
            deferredList.forEachIndexed { index, deferred ->
                resultMap[index] = deferred.await()
            }
        }
        // For example, if files a, b and c are uploaded and b fails, the result is [a's path, c's
        // path]. Its size of 2 is below 3, so `onFailure` is called. An empty input gives size 0,
        // which is not below 0, so the success toast is shown.
        return resultMap.keys.sorted().map { resultMap[it] }.mapNotNull { it?.getOrNull() }.apply {
            if (size < files.size) {
                onFailure("上传失败")
            }else{
                NavigationController.showToast(LocaleUtils.getResString(R.string.uploadSucceed), ToastType.success)
            }
        }
    }

}
