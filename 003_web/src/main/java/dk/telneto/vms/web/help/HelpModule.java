/*
 * Serves help pages as HTML. The query is a topic path joined by '+', and HELP is used when the
 * query is empty. LBRWrapper fetches the raw text for that path, which is split at a fixed marker
 * into body text and sub-topic names and cached per query. The result fills main.tmpl and
 * link.tmpl, which are reread from the working directory on each request. Links lead down to a
 * sub-topic, back one level, or to the top.
 */
package dk.telneto.vms.web.help;

import dk.telneto.vms.web.FunctionModule;
import dk.telneto.vms.web.Result;
import dk.telneto.vms.web.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HelpModule implements FunctionModule {
    private static final String DELIM = "Additional information available:";
    private static final String DEFAULT_TOPIC = "HELP";

    private static String getText(String helpoutput) {
        // With several markers, the text is the part before the first, and only the next part
        // gives sub-topics.
        String[] areas = helpoutput.split(DELIM);
        return areas[0];
    }

    private static String[] getSubTopics(String helpoutput) {
        String[] areas = helpoutput.split(DELIM);
        if(areas.length>1) {
            // If that part starts with whitespace, split yields a leading empty string, which
            // format skips.
            return areas[1].split("\\s+");
        }
        else {
            return new String[0];
        }
    }

    private static class HelpOutput {
        private String text;
        private String[] subTopics;

        public HelpOutput(String text, String[] subTopics) {
            this.text = text;
            this.subTopics = subTopics;
        }

        public String getText() {
            return text;
        }

        public String[] getSubTopics() {
            return subTopics;
        }
    }

    private static HelpOutput getHelp(String[] topics) throws UnsupportedEncodingException {
        LBRWrapper lbr = new LBRWrapper();
        // An init failure throws before the try, so close runs only for an opened session, but
        // then even when get throws.
        lbr.init();
        String helpoutput;
        try {
            helpoutput = lbr.get(topics);
        } finally {
            lbr.close();
        }
        return new HelpOutput(getText(helpoutput),getSubTopics(helpoutput));
    }

    /**
     * Blank or whitespace-only lines end one paragraph and start the next: 'a', '', 'b' gives a
     * and b in separate p elements.
     */
    private static String toHTML(String txt) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader br = new BufferedReader(new StringReader(txt));
        sb.append("<p>\r\n");
        String line;
        while ((line = br.readLine()) != null) {
            if(line.trim().equals("")) {
                sb.append("</p>\r\n<p>\r\n");
            }
            else {
                sb.append(line);
                sb.append("\r\n");
            }
        }
        br.close();
        sb.append("</p>\r\n");
        return sb.toString();
    }

    private static String format(String query, HelpOutput data) throws IOException {
        String maintmpl = Util.loadText("main.tmpl");
        String linktmpl = Util.loadText("link.tmpl");
        String res = maintmpl;
        res = res.replace("%TEXT%", data.getText())
                .replace("%HTML%", toHTML(data.getText()))
                .replace("%TOPIC%", query.replace("+", " "));
        StringBuilder sb = new StringBuilder();
        for(String subtopic:data.getSubTopics()) {
            if(subtopic.length()>0) {
                String link;
                // At the top a sub-topic links to itself; deeper it is appended, so query 'A' with
                // sub-topic 'B' links to 'A+B'.
                if(query.equals("HELP")) {
                    link = subtopic;
                }
                else {
                    link = query + "+" + subtopic;
                }
                sb.append(linktmpl
                        .replace("%SUBTOPIC%", subtopic)
                        .replace("%LINK%", link));
            }
        }
        res = res.replace("%SUBTOPICS%", sb.toString());
        int lastsep = query.lastIndexOf("+");
        String backlink;
        // Back drops the last element, so 'A+B+C' links to 'A+B', while 'A' or '+A' links to HELP.
        if(lastsep>0) {
            backlink = query.substring(0,lastsep);
        }
        else {
            backlink = "HELP";
        }
        res = res.replace("%BACKLINK%", linktmpl
                .replace("%SUBTOPIC%","Back")
                .replace("%LINK%", backlink));
        res = res.replace("%TOPLINK%", linktmpl
                .replace("%SUBTOPIC%", "Top")
                .replace("%LINK%", "HELP"));
        return res;
    }

    @Override
    public String getContext() {
        return "help";
    }

    /**
     * Per-instance cache keyed by the exact query string, so 'a' and 'A' are separate entries;
     * nothing removes entries.
     */
    private Map<String,HelpOutput> cache = new ConcurrentHashMap<>();

    public Result getResponse(String remurl, String query) {
        try {
            if(query==null || query.equals("")) {
                query = DEFAULT_TOPIC;
            }

            HelpOutput data;
            // A cache hit skips the topic-count check, but only queries that passed it are stored.
            if(cache.containsKey(query)) {
                data = cache.get(query);
            }
            else {
                String[] topics = query.split("\\+");
                // More than five topics, such as 'A+B+C+D+E+F', are refused.
                if(topics.length>5) {
                    return new Result(false, "Bad topics specified", null, null);
                }
                data = getHelp(topics);
                cache.put(query,data);
            }

            String res = format(query,data);

            return new Result(true,null,"text/html",res.getBytes("UTF-8"));
        } catch (Exception e) {
            return new Result(false,"Error getting help information: " + e.getMessage(),null,null);
        }
    }
}
