/*
 * Answers tree requests with XML built from one application-wide tree, which is kept in the
 * servlet context together with its version. The first request builds that tree in-line. Later
 * requests that see a different version from Tree.GetTreeVersion start a BuildTreeThread, which
 * uses the TREE-RUNING-FLAG attribute to allow only one rebuild at a time. The client sends a path
 * p of node ids joined by '>' and its own tree version t. A matching version gets only the last
 * node's children; any other version gets the children of every node on the path plus the server's
 * version, all wrapped in rs.
 */
package com.jalmera.esp.action;

import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.tree.Tree;
import com.jalmera.esp.model.tree.TreeHashMap;
import com.jalmera.esp.model.tree.TreeNode;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class GetChildrenObjectSevlet extends HttpServlet {
    private static final long   serialVersionUID = 1138717308109150260L;

    public GetChildrenObjectSevlet() {
        super();
    }

    public void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        doGet(request, response);
    }

    public void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        StringBuffer buffer = new StringBuffer("");
        try {
            Long myTreeVersion = null;
            myTreeVersion = (Long) getServletContext().getAttribute(
                    "TREE-VERSION");
            TreeHashMap tree = (TreeHashMap) getServletContext().getAttribute(
                    "TREE-APPLICATION");            
            // Rebuild the tree synchronously if none is loaded; otherwise
            // refresh it in the background when the stored version changed.
            Long newTreeVersion = Tree.GetTreeVersion();      
            if (tree == null){
                tree = Tree.RebuildTree();
                getServletContext().setAttribute("TREE-APPLICATION", tree);
                getServletContext().setAttribute("TREE-VERSION", newTreeVersion);
                // Seeds the flag that BuildTreeThread reads, since its string comparison needs the
                // attribute to be present.
                getServletContext().setAttribute("TREE-RUNING-FLAG", "0");
            }
            else if (myTreeVersion == null || !newTreeVersion.equals(myTreeVersion)){
            	// The rebuild runs concurrently, and this request does not wait for it.
            	new BuildTreeThread(this,newTreeVersion).start();
            }
            
            String pathString = request.getParameter("p");
            String treeVersionText = request.getParameter("t");
            Long userTreeVersion = null;
            if (treeVersionText == null || treeVersionText.equals("null")
                    || treeVersionText.equals("undefined"))
                userTreeVersion = new Long(1); // a missing version is taken as 1,
                                                // which returns the update action.
            else
                userTreeVersion = new Long(Long.parseLong(treeVersionText));

            /**
             * If user's tree version equals server's tree version, it will
             * return only lowest objects' message; otherwise, it will return
             * all relative objects' message from bottom to top.
             */
            if (userTreeVersion.equals(myTreeVersion)) {
                buffer.append("<result>latest</result>");
                buffer.append(this.InsertLowestObjects(tree.getRoot(),
                        pathString));
            } else {
            	// Re-read so the update answer can use a tree the background thread stored since
            	// this request began; the time sent is still the version read at the start.
            	tree = (TreeHashMap) getServletContext().getAttribute(
            	"TREE-APPLICATION");
                buffer.append("<result>update</result>");
                buffer.append("<time>" + myTreeVersion + "</time>");
                buffer.append("<objects>");
                buffer.append(this.InsertAllRelativeObjects(tree.getRoot(),
                        pathString) + "</objects>");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            buffer = new StringBuffer("<result>error</result>");
        } finally {
            // Runs on success and on error; the content type is set before getWriter so the utf-8
            // charset applies to the writer.
            response.setContentType("text/xml;charset=utf-8");
            PrintWriter out = response.getWriter();
            out
                    .print("<?xml version='1.0' encoding='utf-8'?><rs>"
                            + buffer.toString() + "</rs>");
            out.flush();
            out.close();
        }
    }

    /**
     * Descends from the root one id per path segment, skipping segment 0, which stands for the
     * root itself, then lists each child of the node it reaches. For p = R>A>B it finds A under
     * the root, then B under A, and emits B's children. A missing id throws, which yields the
     * error result.
     */
    private StringBuffer InsertLowestObjects(TreeNode root, String pathString)
            throws Exception {
        TreeNode cList = root;
        TreeNode temp = null;
        StringBuffer buffer = new StringBuffer("");
        // The -1 limit keeps trailing empty segments, so p = R>A> looks up a child with an empty
        // id.
        String[] path = pathString.split(">", -1);
        for (int i = 1; i < path.length; i++) {
            cList = cList.GetChild(path[i]);
            if (cList == null)
                throw new Exception("can't find node");
        }
        Iterator j = cList.getChildrenObject().iterator();
        while (j.hasNext()) {
            temp = (TreeNode) j.next();
            buffer.append("<child>");
            buffer
                    .append("<id>" + temp.getID() + "</id>" + "<n>"
                            + Utility.htmlEntityEncode(temp.getName()) + "</n>" + "<st>"
                            + temp.getState() + "</st>" + "<hc>"
                            + temp.isHasChildren() + "</hc>" + "<tp>"
                            + temp.getType() + "</tp>");
            buffer.append("</child>");
        }

        return buffer;
    }

    /**
     * Lists the children of every node on the path, tagging each level by its depth. For p = R>A>B
     * the root's children go in l0, A's in l1 and B's in l2. The loop ends once the node for the
     * last segment has been listed, so a single-segment path gives only l0.
     */
    private StringBuffer InsertAllRelativeObjects(TreeNode root,
            String pathString) throws Exception {
        TreeNode cList = root;
        TreeNode temp = null;
        StringBuffer buffer = new StringBuffer("");
        int i = 0;
        String[] path = pathString.split(">", -1);
        while (true) {
            String tag1 = "<l"+Integer.toString(i) + ">";
            String tag2 = "</l"+Integer.toString(i) + ">";
            Iterator j = cList.getChildrenObject().iterator();
            while (j.hasNext()) {
                temp = (TreeNode) j.next();
                buffer.append(tag1);
                buffer
                        .append("<id>" + temp.getID() + "</id>"
                                + "<n>"
                                + Utility.htmlEntityEncode(temp.getName()) + "</n>" + "<st>"
                                + temp.getState() + "</st>" + "<hc>"
                                + temp.isHasChildren() + "</hc>" + "<tp>"
                                + temp.getType() + "</tp>");
                buffer.append(tag2);
            }
            if (i == (path.length - 1))
                return buffer;
            // Pre-increment moves to the next segment before the lookup, keeping i equal to the
            // depth of the node listed next.
            cList = cList.GetChild(path[++i]);
            if (cList == null) 
                throw new Exception("can't find node");
        }
    }
}
