/*
 * Serves static files from one base directory under the empty context. A path ending in a slash is
 * completed to index.html and checked with Util.isValidFile. Its last extension then picks a MIME
 * type from a fixed table, and unknown extensions are refused. The file is read whole with
 * Util.loadBinary, so one over that loader's limit yields a failed Result.
 */
package dk.telneto.vms.web.file;

import dk.telneto.vms.web.FunctionModule;
import dk.telneto.vms.web.Result;
import dk.telneto.vms.web.Util;

import java.util.HashMap;
import java.util.Map;

public class FileModule implements FunctionModule {
    private static class FileType {
        private String extension;
        private boolean binary;
        private String mimeType;

        public FileType(String extension, boolean binary, String mimeType) {
            this.extension = extension;
            this.binary = binary;
            this.mimeType = mimeType;
        }

        public String getExtension() {
            return extension;
        }

        public boolean isBinary() {
            return binary;
        }

        public String getMimeType() {
            return mimeType;
        }
    }

    /**
     * Keyed by extension without the dot; the lookup is case-sensitive, so 'PNG' is not found.
     */
    private static Map<String,FileType> cap = new HashMap<>();

    static {
        cap.put("txt", new FileType("txt", false, "text/plain"));
        cap.put("html", new FileType("html", false, "text/html"));
        cap.put("css", new FileType("css", false, "text/css"));
        cap.put("js", new FileType("js", false, "text/javascript"));
        cap.put("gif", new FileType("gif", true, "image/gif"));
        cap.put("jpg", new FileType("jpg", true, "image/jpeg"));
        cap.put("jpeg", new FileType("jpeg", true, "image/jpeg"));
        cap.put("png", new FileType("png", true, "image/png"));
        cap.put("ico", new FileType("ico", true, "image/x-icon"));
        cap.put("zip", new FileType("zip", true, "application/zip"));
        cap.put("exe", new FileType("exe", true, "application/octet-stream"));
        cap.put("jar", new FileType("jar", true, "application/java-archive"));
    }

    private String dir;

    public FileModule(String dir) {
        this.dir = dir;
    }

    @Override
    public String getContext() {
        return "";
    }

    @Override
    public Result getResponse(String remurl, String query) {
        try {
            if(remurl.endsWith("/")) {
                // '/docs/' becomes '/docs/index.html' and '/' becomes '/index.html'.
                remurl += "index.html";
            }
            if(!Util.isValidFile(dir, remurl)) {
                return new Result(false,"Invalid file specification: " + dir + remurl,null,null);
            }
            String fnm = dir + remurl;
            String[] parts = fnm.split("\\.");
            String ext = parts[parts.length-1];
            FileType ftyp = cap.get(ext);
            if(ftyp!=null) {
                if(ftyp.isBinary()) {
                    return new Result(true,null,ftyp.getMimeType(),Util.loadBinary(fnm));
                }
                else {
                    return new Result(true,null,ftyp.getMimeType(),Util.loadBinary(fnm));
                }
            }
            else {
                return new Result(false,"Unknown file type: " + ext,null,null);
            }
        } catch (Exception e) {
            // Also covers IOException thrown while validating or reading the file.
            return new Result(false,"Exception: " + e.getMessage(),null,null);
        }
    }
}
