/*
 * Reads a credential properties file once per path, caches it in a shared concurrent map, and
 * builds a Credential from its appId, key and expiredTs entries; read failures surface as
 * UAPSecurityException.
 */
package uap.web.utils;

import com.galnovex.iuap.security.rest.common.Credential;
import com.galnovex.iuap.security.rest.exception.UAPSecurityException;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClientCredentialGenerator {
   private static final Logger logger = LoggerFactory.getLogger(ClientCredentialGenerator.class);
   // Loaded credential files, cached by path
   private static Map<String, Properties> propertiesMap = new ConcurrentHashMap<>();

   /**
    * Loads the file on a cache miss, then reads the cached Properties for that path.
    */
   public static Credential loadCredential(String path) throws UAPSecurityException {
      try {
         if (!propertiesMap.containsKey(path)) {
            loadFiles(path);
         }

         Properties properties = propertiesMap.get(path);
         // Absent keys make getProperty return null, which is passed straight to Credential.
         return new Credential(properties.getProperty("appId"), properties.getProperty("key"), properties.getProperty("expiredTs"));
      } catch (IOException e) {
         // Only IOException is caught; it is logged with the path and rethrown as a security
         // exception.
         logger.error("客户端证书路径" + path + "不正确!", e);
         throw new UAPSecurityException("客户端证书路径" + path + "不正确!");
      }
   }

   private static void loadFiles(String path) throws IOException {
      if (!propertiesMap.containsKey(path)) {
         synchronized(ClientCredentialGenerator.class) {
            // Rechecks under the class lock so threads racing on the same path read the file once.
            if (!propertiesMap.containsKey(path)) {
               FileInputStream in = null;

               try {
                  in = new FileInputStream(path);
                  Properties properties = new Properties();
                  properties.load(in);
                  // Cached only after a successful load, so a failed read leaves no entry and the
                  // next call retries.
                  propertiesMap.put(path, properties);
               } finally {
                  if (in != null) {
                     in.close();
                  }

               }
            }

         }
      }
   }
}
