package com.galnovex.sns.im.http.utils.callback;

import com.galnovex.sns.im.http.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Callback that appends the response body to a file (resumed downloads continue the file) and
 * gives that file as the result. A status of 400 or more is an error.
 */
public abstract class FileCallBack extends Callback<File> {
    private final File destFile;

    public FileCallBack(File destFile) {
        this.destFile = destFile;
    }

    @Override
    public File parseNetworkResponse(Response response) throws Exception {
        if (response.code() >= 400) {
            throw new IOException("download failed with status " + response.code());
        }
        File dir = destFile.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        long total = response.body().contentLength();
        InputStream in = response.body().byteStream();
        FileOutputStream out = new FileOutputStream(destFile, true);
        try {
            byte[] buf = new byte[8192];
            int n;
            int done = 0;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                done += n;
                onProgress(done, (int) total);
            }
        } finally {
            out.close();
            in.close();
        }
        return destFile;
    }
}
