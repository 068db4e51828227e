/*
 * Fetches resources over HTTP GET with Apache HttpClient, and each method builds its own
 * DefaultHttpClient per call, so no connection state is kept between calls. Text bodies, saved
 * files and bitmaps each have their own path, but all share one pattern: execute the request, read
 * the entity, and return a value. Failures are printed and mapped to an empty string or null
 * rather than thrown, so callers must check the result.
 */
package com.example.sydw.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HTTP_Tool {
	

    /**
     * Any exception, including a bad URL or network failure, leaves result null, which is returned
     * as an empty string; a successful body has surrounding whitespace trimmed. The status code is
     * not checked, so an error page's body is returned like any other.
     */
    public static String getData(String url) {
        String result = null;
        try {
            HttpGet httpget = new HttpGet(url);
           
            HttpResponse response = new DefaultHttpClient().execute(httpget);
            result = EntityUtils.toString(response.getEntity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (result == null ? "" : result.trim());
    }
	
	

	
	
    /**
     * Returns null when the status is not 200 or when any step throws; only a 200 response is
     * saved and returned.
     */
    public  InputStream readInputStreamFromInternet(String url, String filename) {  
        HttpClient httpClient = null;  
        HttpGet httpGet = null;  
        HttpResponse httpResponse = null;  
        HttpParams params = null;  
        File_Tool file = null;  
        InputStream inputStream = null;  

        httpGet = new HttpGet(url);  
        try {  
            params = new BasicHttpParams();  
            HttpConnectionParams.setConnectionTimeout(params, 15000);// 设置请求超时15秒钟  
            HttpConnectionParams.setSoTimeout(params, 15000); // 设置等待数据超时15秒钟  

            httpClient = new DefaultHttpClient(params);  
            httpResponse = httpClient.execute(httpGet);  

            if (httpResponse.getStatusLine().getStatusCode() == 200) {  

                file = new File_Tool();  
                // Held in memory, so the saved data can still be read from the returned stream.
                HttpEntity entity = new BufferedHttpEntity(httpResponse.getEntity());  
                inputStream = entity.getContent();  
                file.savaInputStreamImage(inputStream, filename);  

                return entity.getContent();  
            }  
            // On a non-200 status the body is read to the end so the connection can be released
            // before returning null.
            EntityUtils.consume(httpResponse.getEntity());  
        } catch (Exception e) {  
            // Aborting the request releases the connection after a failure midway.
            httpGet.abort();  
            e.printStackTrace();  
        }  

        return null;  
    }
    
    
    /**
     * Returns null if the request fails or if BitmapFactory cannot decode the bytes. The body is
     * buffered in full before decoding, and the stream is closed in finally whether or not
     * decoding succeeded.
     */
    public  Bitmap  getBitmapData(String imgUrl){
		
        InputStream inpStream = null;
        Bitmap bmp=null;
		try {  
        	HttpGet http = new HttpGet(imgUrl);      
            HttpClient client = new DefaultHttpClient();      
            HttpResponse response = client.execute(http);      
            HttpEntity httpEntity = response.getEntity();        
            BufferedHttpEntity bufferedHttpEntity = new BufferedHttpEntity(httpEntity);     
            inpStream= bufferedHttpEntity.getContent();             
            bmp = BitmapFactory.decodeStream(inpStream);
            
        } catch (Exception ex) {            
            ex.printStackTrace();
            
        }finally {
            if(inpStream != null) {
                try {
					inpStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
            }
        }
        
		
		return bmp;
	}
    
    public  InputStream  getInputStream(String urlStr){      
        InputStream inpStream = null;       
		try {  
        	HttpGet http = new HttpGet(urlStr);      
            HttpClient client = new DefaultHttpClient();      
            HttpResponse response = client.execute(http);      
            HttpEntity httpEntity = response.getEntity();        
            BufferedHttpEntity bufferedHttpEntity = new BufferedHttpEntity(httpEntity);     
            inpStream= bufferedHttpEntity.getContent();  
            
        } catch (Exception ex) {            
            ex.printStackTrace();
            
        }finally {
            if(inpStream != null) {
                try {
                	inpStream.close();					
				} catch (IOException e) {
					e.printStackTrace();
				}
            }
        }        
		
		return inpStream;
	}
    
}
