package com.jalmera.esp.action;

import com.jalmera.esp.model.tree.Tree;
import com.jalmera.esp.model.tree.TreeHashMap;

import javax.servlet.http.HttpServlet;

public class BuildTreeThread extends Thread{
    private TreeHashMap tree = null;
    private HttpServlet sevlet = null;
    private Long newTreeVersion = null;
    
    public BuildTreeThread(HttpServlet sevlet, Long newTreeVersion){
        this.sevlet = sevlet;
        this.newTreeVersion = newTreeVersion;
    }
    
    public void run(){
        try{
            //The first one who enters here set the running flag to 1. The rest of the requests 
            //won't build the tree until the first one finish building tree and set the running
            //flag to 0;
            boolean claimed = false;
            synchronized (BuildTreeThread.class){
                String isRebuilding = (String)sevlet.getServletContext().getAttribute("TREE-RUNING-FLAG");            
                if (isRebuilding.equals("0")){
                	sevlet.getServletContext().setAttribute("TREE-RUNING-FLAG", "1");
                	claimed = true;
                }
            }
            if (claimed){
            	try{
            		tree = Tree.RebuildTree();
            		sevlet.getServletContext().setAttribute("TREE-APPLICATION", tree);
            		sevlet.getServletContext().setAttribute("TREE-VERSION", newTreeVersion);
            	}finally{
            		sevlet.getServletContext().setAttribute("TREE-RUNING-FLAG", "0");
            	}
            	System.gc();
            }
        }catch(Exception e){
        	e.printStackTrace();
        }
    }
}
