package app.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class FileDownloader {

    public static final int  MEGABYTE = 1024 * 1024;

    /**
     * The File argument is opened as the output file itself and overwritten. Failures are only
     * printed. An error status leaves the file untouched; a download cut off after the file was
     * opened deletes the partial file.
     */
    public static void downloadFile(String fileUrl, File directory) {
        try {
            URL url = new URL(fileUrl);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            try (InputStream inputStream = urlConnection.getInputStream();
                 FileOutputStream fileOutputStream = new FileOutputStream(directory)) {
                urlConnection.getContentLength();
                // One 1 MiB (1,048,576-byte) buffer is allocated on every call.
                byte[] buffer = new byte[MEGABYTE];
                int bufferLength = 0;
                try {
                    while((bufferLength = inputStream.read(buffer))>0 ){
                        fileOutputStream.write(buffer, 0, bufferLength);
                    }
                } catch (IOException e) {
                    directory.delete();
                    throw e;
                }
                fileOutputStream.close();
            } finally {
                urlConnection.disconnect();
            }

        } catch(FileNotFoundException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
