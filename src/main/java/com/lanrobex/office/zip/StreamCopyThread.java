/*
 * Copies an input stream to an output stream on a background thread, using CancellableThread so
 * the callback learns of success or failure. This thread closes the output, the input and, when
 * one is given, the ZipFile behind the input, whether the copy finishes or throws.
 */
package com.lanrobex.office.zip;

import com.lanrobex.office.ProgressListener;
import com.lanrobex.office.task.CancellableThread;
import com.lanrobex.office.task.TaskCallback;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipFile;

public class StreamCopyThread extends CancellableThread
{
    InputStream input;
    OutputStream output;
    ZipFile zipFile;
    ProgressListener progress;


    public StreamCopyThread(InputStream in, ZipFile zipFile, OutputStream out, TaskCallback callback, ProgressListener progress)
    {
        super(callback);
        this.input = in;
        this.zipFile = zipFile;
        this.output = out;
        this.progress = progress;
    }

    public void doWork() throws Exception
    {

        if (progress != null) {
        	progress.onStart();
        }
        // Copies in 8192-byte chunks until read returns -1; a read that returns 0 bytes just loops
        // again.
        byte buffer[] = new byte[8192];
        try {
        	while (true) {
        		int count = input.read(buffer);
        		if (count == -1) {
        			break;
        		}
        		output.write(buffer, 0, count);
        	}
        	if (progress != null) {
        		progress.onFinish();
        	}
        	output.close();
        	input.close();
        	if (zipFile != null) {
        		zipFile.close();
        	}
        } catch (Exception e) {
        	// The failure path still sends onFinish and closes the same resources, then rethrows
        	// so that run reports the error through onError.
        	if (progress != null) {
        		progress.onFinish();
        	}
        	output.close();
        	input.close();
        	if (zipFile != null) {
        		zipFile.close();
        	}
        	throw e;
        }
    }
}
