/*
 * Evaluates a formula written as space-separated tokens and returns the result as text, or the
 * value of wrong with a reason left in msg. run and Run pass the text to run_IF, which resolves
 * I…T…L…E conditionals innermost first. Each branch, and whatever text remains, then goes through
 * run_Func for F_ function calls, run_KH for bracketed groups, run_Base for * and /, js_jiajian
 * for + - and comparisons, and js_luoji for & and |. Each stage repeatedly picks one operator or
 * group, computes it (binary steps go through js), splices the result back into the token list and
 * rejoins it. Numeric results are formatted to intDecimalLength decimals, and every stage writes
 * the same msg field, so each call to run overwrites it.
 */
package com.my;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Each instance keeps its own operator tables, precision and msg, so results and messages from one
 * instance do not affect another.
 */
public class CompilerToJava {

   /**
    * Holds the reason for the most recent wrong result. run_IF clears it at the start of each
    * evaluation, after the precision check, so a precision error keeps its own message. Stages
    * prepend their context to it as an error travels outward.
    */
   private String msg;
   /**
    * Sets the number of digits after the point in every numeric result that goes through
    * doubleFormatForNumber. A negative value makes run_IF fail at once.
    */
   private int intDecimalLength=6;
   /**
    * Every failing stage returns this text, and every caller tests for it with trim().equals. A
    * failure deep inside a sub-expression therefore travels all the way out to run.
    */
   public static String wrong="wrong";
   
   public int getIntDecimalLength() {
	return intDecimalLength;
}
	public void setIntDecimalLength(int intDecimalLength) {
		this.intDecimalLength = intDecimalLength;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
   
	   /**
	    * run_Base reduces the operators of a row together, leftmost first; js_luoji reduces every
	    * & before any |.
	    */
	   private String [][]tokens;
	   private String [][]tokens2;


   /**
    * Each table has a single row, so the outer loops in run_Base and js_luoji run only once. Both
    * symbols in a row belong to the same level.
    */
   public CompilerToJava(){
	   tokens=new String[1][2];
	   tokens2=new String[1][2];

	   tokens[0][0]="*";
	   tokens[0][1]="/";

	   tokens2[0][0]="&";
	   tokens2[0][1]="|";
   }
	
	 public static void main(String[] args) throws IOException {

		 // Traced, the inner conditional I 1 > 1 T 1 L 2 E reduces first to 2. The outer condition
		 // 1 + 3 = 0 then gives false, so the else branch 3 is printed.
		 String str="I 1 + 3 = 0 T I 1 > 1 T 1 L 2 E L 3 E";
		 
		 
		 CompilerToJava com1=new CompilerToJava();
		 com1.setIntDecimalLength(10);
		 String res=com1.run(str);
		 System.out.println("结果："+res);
		 com1.printConsoleLine();
	       	 
		 
		 
		 
	 }
	 
	 /**
	  * Evaluates one console line at a time until end of input or a line that is exactly "end".
	  * msg is printed only beside a wrong result.
	  */
	 private void printConsoleLine() throws IOException{
		 String str=null;
		 BufferedReader br=new BufferedReader(new InputStreamReader(System.in));
		 str=br.readLine();
		 while(str!=null&&!str.equals("end")) {
			 String res=this.run(str);
			 System.out.println("结果："+res+(res.equals(wrong)?" "+msg:""));
			 str=br.readLine();
		 }
	 }
	 
	 /**
	  * Tokens are rejoined with single spaces, trimming every token.
	  */
	 public String Run(ArrayList<String> arrGS) {
		 // An empty list joins to the empty string, which run_IF returns unchanged as its single
		 // token.
		 return this.run_IF(getGSString(arrGS));
	 }
		   
	 public String run(String gs) {
		 return this.run_IF(gs);
	 }
	 
	   /**
	    * Splits on each single space. A double space therefore yields an empty token between the
	    * two, trailing spaces yield none, and "" yields one empty token, which callers return as
	    * is.
	    */
	   private ArrayList<String> getGSArray(String gs){
	    	String [] strs=gs.split(" ");
		    ArrayList<String> arr=new ArrayList<String>();	   
		    for(String str : strs){
		    	arr.add(str);
		    }
		    return arr;
	   }
	   
	   /**
	    * An empty list gives "". Empty tokens still add a separator, so ["a","","b"] becomes "a
	    * b", which getGSArray splits back into the same three tokens.
	    */
	   private String getGSString(ArrayList<String> arrGS){
	    	String gs="";
	    	int index=0;
	    	for(String str:arrGS){
	    		if(index==0){
	    			gs=str.trim();
	    		}else{
	    			gs=gs+" "+str.trim();
	    		}
	    		index++;
	    	}
	    	return gs;
	    }
	   
	   
	   
	   private String run_IF(String gs) {
		   try {
				if(this.getIntDecimalLength()<0)
				{
					msg="小数精度应该>=0";
					return wrong;	
				}
			}catch(Exception ei) {
				msg="小数精度设置异常："+ei.toString();
				return wrong;
			}
		    String res="";
		    msg="";
		    ArrayList<String> arr=this.getGSArray(gs);
		    // A lone token is returned without any evaluation, so a single word or number comes
		    // back unchanged.
		    if(arr.size()==1){
		    	return arr.get(0);
		    }
		    String oper1="I ";
		    String oper2="T ";
		    String oper3="L ";
		    String oper4=" E";
		   
		    int index1=-1;
			int index2=-1;
			int index3=-1;
			int index4=-1;

            
		   // Tests whole tokens, as the scan below does; the single-token check ends the loop once
		   // everything has collapsed.
		   while(arr.contains(oper1.trim())||arr.contains(oper2.trim())||arr.contains(oper3.trim())||arr.contains(oper4.trim())){
			   index1=-1;
			   index2=-1;
			   index3=-1;
			   index4=-1;
			   
			   // This is reached when a marker remains but the list has already collapsed to one
			   // token.
			   if(arr.size()==1)
			   {
				   res=arr.get(0);
				   return res;
			   }
			   
			   // Keeps the last I before the first E and the T and L after it, which selects the
			   // innermost conditional that closes first.
			   for(int x=0;x<arr.size();x++)
			   {
				   String tmp=arr.get(x).trim();
				   if(tmp.equals(oper1.trim())){
					   index1=x;
					   index2=-1;
					   index3=-1;
					   continue;
				   }
				   if(tmp.equals(oper2.trim())){
					   index2=x;
					   continue;
				   }
				   if(tmp.equals(oper3.trim())){
					   index3=x;
					   continue;
				   }
				   if(tmp.equals(oper4.trim())){
					   index4=x;
					   break;
				   }
				   
			   }
			   
				   String gs_if="";
				   String gs_then="";
				   // Without an L part, a false condition yields "0": I 1 > 2 T 5 E gives 0.
				   String gs_else="0";
				   
				   if(index1==-1){
					   msg="没有if语句，请检查错误！";
					   return wrong;
				   }
				    
				   if(index2==-1){
					   msg="if语句没有then分支语句，请检查错误！";
					   return wrong;
				   }
				  
				   if(index4==-1){
						  msg="if语句没有end结束语句，请检查错误！";
						   return wrong;
				   }
				  
				   
				   if(index1+1==index2){
					   msg="if与then之间没有表达式！";
					   return wrong;  
				   }
				   
				   if(index1>=index2){
					   msg="if与then先后顺序错误！";
					   return wrong;  
				   }
				   
					for(int i=index1+1; i<=index2-1; i++){
							if(i==(index1+1)){
								gs_if=arr.get(i);
							}else{
								gs_if=gs_if+" "+arr.get(i);
							}
					}
					
					// no else branch: the then part runs up to the end marker
					if(index3==-1){
						if(index2+1==index4){
							  msg="then与end之间没有表达式！";
							  return wrong;  
						}
						
						if(index2>=index4){
							   msg="then与end先后顺序错误！";
							   return wrong;  
						}
						
						for(int i=index2+1; i<=index4-1; i++){
								if(i==(index2+1)){
									gs_then=arr.get(i);
								}else{
									gs_then=gs_then+" "+arr.get(i);
								}
						}
						
					}else{
							if(index2+1==index3){
								  msg="then与else之间没有表达式！";
								  return wrong;			  
							}
							
							if(index2>=index3){
								   msg="then与else先后顺序错误！";
								   return wrong;			  
							}
							
							for(int i=index2+1; i<=index3-1; i++){
									if(i==(index2+1)){
										gs_then=arr.get(i);
									}else{
										gs_then=gs_then+" "+arr.get(i);
									}
							}
							
							
							if(index3+1==index4){
								  msg="else与end之间没有表达式！";
								  return wrong;			  
							}
							
							if(index3>=index4){
								   msg="else与end先后顺序错误！";
								   return wrong;			  
							}
							
								for(int i=index3+1; i<=index4-1; i++){
										if(i==(index3+1)){
											gs_else=arr.get(i);
										}else{
											gs_else=gs_else+" "+arr.get(i);
										}
								}
					}
					
				
					
					
					// Removes from the end marker back to the I. Going downward keeps each lower
					// index valid while the removal happens.
					for(int i=index4;i>=index1;i--)
					{
						arr.remove(i);
					}
					
					
					// The condition must reduce to exactly one token of true or false. A number
					// such as 1 fails the check below.
					gs_if=run_Func(gs_if.trim());
					if (gs_if.trim().equals(wrong))
					{
						msg="if 表达式错误！"+msg;
						return wrong;
					}
					boolean bl_if=false;
					try {
					    // Only true or false, in any letter case, is accepted; other text throws.
					    if(!gs_if.trim().matches("(?i)true|false")) throw new IllegalArgumentException(gs_if);
					    bl_if=Boolean.valueOf(gs_if);
					}catch(Exception ex) {
						msg="if 表达式结果"+gs_if.trim()+"异常，结果只能是true，false"+msg;
						return wrong;
					}
					
					
					// Both branches are evaluated before the choice is made, so an error in the
					// branch that is not taken still fails the whole formula.
					gs_then=run_Func(gs_then.trim());
					
					if (gs_then.trim().equals(wrong))
					{
						msg="then 表达式错误！"+msg;
						return wrong;
					}
			
					// An else part that trims to nothing, such as a single empty token from a
					// double space, falls back to 0.
					if(!gs_else.trim().equals(""))
					{
						gs_else=run_Func(gs_else.trim());
						
						if (gs_else.trim().equals(wrong))
						{
							msg="else 表达式错误！"+msg;
							return wrong;
						}	
					}else
					{
						gs_else="0";
					}
					
					
					
					if(bl_if){
						res=gs_then;
					}
					else{
						res=gs_else;
					}
					arr.add(index1,res);
					
					gs=this.getGSString(arr);
			   
		   }
		   
		     // Once no markers remain, whatever is left goes through functions, brackets and
		     // operators.
		     gs=this.run_Func(gs);		   
		     
			 arr=this.getGSArray(gs);
				 
			 // More than one token left means some tokens had no operator between them. For
			 // example, 1 2 comes back unchanged from every stage and ends here.
			 if(arr.size()>1){
				 msg="如下计算字符："+gs+"未能解析！"+msg;
				  return wrong;
			 }
			
		   return gs;
	   }
	   
	   /**
	    * Replaces each F_ call with its value, innermost first, then passes the rest to run_KH. A
	    * call is written as a token such as F_ABS( followed by argument tokens and a separate ")"
	    * token, for example F_ABS( -3 ).
	    */
	   private String run_Func(String gs) {
		    String res="";
			 ArrayList<String> arr=this.getGSArray(gs);
			   
			    if(arr.size()==1){
			    	return arr.get(0);
			    }		   
			    String oper1="F_";
			    String oper2=")";


	             
			  // The test is on the joined text, so an F_ inside any token keeps the loop going. If
			  // no token begins with F_, the scan finds nothing and the loop ends in wrong.
			  while(gs.indexOf(oper1)>=0){
			   
			    String funcName="";
				    
			    int index1=-1;
			    int index2=-1;
			    int cnt=0;
				   
			   if(arr.size()==1)
			   {
				   res=arr.get(0);
				   return res;
			   }
			   
			   // Picks the last F_ token before the first ")" that does not close a bare "("
			   // opened after it, so nested calls are evaluated before outer ones. cnt is
			   // reset when a later F_ is found.
			   for(int x=0;x<arr.size();x++)
			   {
				   String tmp=arr.get(x).trim();
				   if(tmp.length()>=2)
				   {
						   if(tmp.substring(0,2).equals(oper1))
					       {
							    funcName=this.getFuncName(tmp);
							    if(funcName.trim().equals(""))
							    {
							    	 msg=tmp+"获取函数名失败！";
									 return wrong;
							    }
						   
							    index1=x;
							    cnt=0;
							    continue;
						       
					       }
				   }else
				   {
					   if(arr.get(x).trim().equals(oper2)){
						      
						   if (cnt<=0)
						   {
							   index2=x;
							   break;
						   }
						   cnt--;
					   }else if(arr.get(x).trim().equals("("))
					   {
						   cnt++;
					   }
					   
					   
				       
				   }
				   
				 }
			   
					   String gs_S="";
					   
					   // This happens when F_ appears only inside another token. funcName is still
					   // empty at this point, so the message names no function.
					   if(index1==-1){
						   msg=funcName+"函数没有找到左半部分位置！";
						   return wrong;
					   }
					    
					   if(index2==-1){
						   msg=funcName+"函数没有找到右括号位置！";
						   return wrong;
					   }
					  
					   if(index1>=index2){
						   msg=funcName+"函数括号先后顺序错误！";
						   return wrong;  
					   }
					
							// The argument text is every token between the call token and its
							// matching ")". Commas are left in for get_FuncValue to split on.
							for(int i=index1+1; i<=index2-1; i++){
									if(i==(index1+1)){
										gs_S=arr.get(i);
									}else{
										gs_S=gs_S+" "+arr.get(i);
									}
							}

							
							// Removes the call, its arguments and the ")" from the top down, so
							// the lower indexes stay valid. The value then goes in where the call
							// token stood.
							for(int i=index2;i>=index1;i--)
							{
								arr.remove(i);
							}
							
							
							res=get_FuncValue(gs_S,funcName);		
							if (res.trim().equals(wrong))
							{
								msg="函数"+funcName+"表达式错误！"+msg;
								return wrong;
							}		
							arr.add(index1,res);		
			   
			    		gs=this.getGSString(arr);
			  }
			  
			  // By this point every call has been replaced, so run_KH sees only brackets and
			  // operators.
			  res=run_KH(gs.trim());
		      return res;
			   
			  
		}
	   
       /**
        * Dispatches on the exact, case-sensitive name taken from the call token, so F_abs( is
        * reported as a function that does not exist.
        */
       private String get_FuncValue(String gs,String funcName) {
             String res="";
		     ArrayList<String> arr=this.getGSArray(gs);
		     if(arr.size()==1&&funcName.equals("")){
		    	return arr.get(0);
		     }
		     String oper=",";		   
	         // Splits on commas and evaluates each piece with run_KH. Blank pieces are dropped, so
	         // F_MINU( 5 , 3 ) gets the arguments 5 and 3, and F_ABS( , 3 ) gets one argument. A
	         // piece that fails enters the list as wrong and then fails that function's type
	         // check.
	         String[] paras=gs.split(oper);
	         ArrayList<String> ParaList =new ArrayList<String>();
		     for(String tmp : paras){
		    	  if(!tmp.trim().equals(""))
		    	  {
			    	  res=run_KH(tmp.trim());
			    	  ParaList.add(res);
		    	  }	   
		     }
		     
		if(funcName.equals("ABS"))
		{
			if(ParaList.size()!=1){
				msg="函数"+funcName+"参数个数不为1!";
				return wrong;
			}
			String p1=ParaList.get(0);
			
			// F_ABS( -3 ) gives 3.000000 at the default precision of 6.
			if(isNumber(p1))
			{
								
				double d1=Double.valueOf(p1);								
				return doubleFormatForNumber(Math.abs(d1));
				
			}else{
				msg="函数"+funcName+"参数类型不匹配！";
				return wrong;
			}
		
		}
		
		if(funcName.equals("BCOV"))
		{
			if(ParaList.size()!=1){
				msg="函数"+funcName+"参数个数不为1!";
				return wrong;
			}
			String p1=ParaList.get(0);
			
			try {
				
				// Only true or false, in any letter case, is accepted, so an argument of 1 fails.
				if(!p1.matches("(?i)true|false")) throw new IllegalArgumentException(p1);
				boolean bl=Boolean.valueOf(p1);
				return String.valueOf(!bl);

			}catch(Exception ee) {
				msg="函数"+funcName+"参数类型不匹配！异常："+ee.toString();
				return wrong;
			}
		}
		if(funcName.equals("DCOV"))
		{
			if(ParaList.size()!=1){
				msg="函数"+funcName+"参数个数不为1!";
				return wrong;
			}
			String p1=ParaList.get(0);
			
			// Negates its numeric argument: F_DCOV( 2 ) gives -2.000000.
			if(isNumber(p1))
			{
								
				double d1=Double.valueOf(p1);								
				return doubleFormatForNumber(0-d1);
				
			}else{
				msg="函数"+funcName+"参数类型不匹配！";
				return wrong;
			}
		
		}
		if(funcName.equals("DATE"))
		{
			// Expects F_DATE( ) with nothing between the brackets. The argument text is then
			// empty, so no piece is kept. The result is today's date in the default time zone.
			if(ParaList.size()!=0){
				msg="函数"+funcName+"无需参数!";
				return wrong;
			}		
			Date nowDateValue = new Date();
		    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		    return df.format(nowDateValue);		    
		}

		
		if(funcName.equals("MINU"))
		{
			if(ParaList.size()!=2){
				msg="函数"+funcName+"参数个数不为2!";
				return wrong;
			}
			String p1=ParaList.get(0);
			String p2=ParaList.get(1);
			
			if(!this.isNumber(p1))
			{
				msg="函数"+funcName+"参数1类型不匹配！";
				return wrong;
			}
			
			
			if(!this.isNumber(p2))
			{
				msg="函数"+funcName+"参数2类型不匹配！";
				return wrong;
			}		
			
			double d1=Double.valueOf(p1);
			double d2=Double.valueOf(p2);
			// The difference is floored at zero: 3 and 5 give "0", while 5 and 3 give "2.000000".
			double d3=d1-d2;
			
			if(d3>0)
			{
				return doubleFormatForNumber(d3);
			}else
			{
				return "0";
			}
		}
		
		if(funcName.equals("IIF"))
		{
			// The condition must be true or false, and both alternatives must be numbers even
			// though only one is returned. The chosen one is returned as written, without
			// formatting, so F_IIF( true , 5 , 7 ) gives 5.
			if(ParaList.size()!=3){
				msg="函数"+funcName+"参数个数不为3!";
				return wrong;
			}
			
			boolean bl=false;
			
			String p1=ParaList.get(0);

			try {
				
				if(!p1.matches("(?i)true|false")) throw new IllegalArgumentException(p1);
				bl=Boolean.valueOf(p1);

			}catch(Exception eee) {
				
				msg="函数"+funcName+"参数1类型错误（结果只能是true,false）！";
				return wrong;
			}

			String p2=ParaList.get(1);
			String p3=ParaList.get(2);
									
				if(!this.isNumber(p2))
				{
					msg="函数"+funcName+"参数2类型不匹配！";
					return wrong;
				}
				
				
				if(!this.isNumber(p3))
				{
					msg="函数"+funcName+"参数3类型不匹配！";
					return wrong;
				}		
			
				
				if(bl)
					return p2;
				else
					return p3;
		}

		// Any name not matched above is reported here.
		msg="函数"+funcName+"不存在！";
		return wrong;
     }
       
     /**
      * Takes the text between the F_ prefix and the first "(": F_ABS( gives ABS. A token without
      * "(" gives an empty name.
      */
     private String getFuncName(String strFun) {
    	if(strFun.indexOf("(")<0) return "";
    	return strFun.substring(2,strFun.indexOf("("));   	 
     }
       
     /**
      * Reduces bracketed groups innermost first. The last "(" before the first ")" is taken, so (
      * 1 + ( 2 * 3 ) ) becomes ( 1 + 6.000000 ) and then 7.000000. What remains then goes to
      * run_Base.
      */
     private String run_KH(String gs){
    	 String res="";
		  ArrayList<String> arr=this.getGSArray(gs);
		   
		    if(arr.size()==1){
		    	return arr.get(0);
		    }		   
		    String oper1="(";
		    String oper2=")";

            
		  // Brackets must be separate tokens. A "(" inside another token keeps this loop going,
		  // and the loop then ends in wrong because no bracket token is found.
		  while(gs.indexOf(oper1)>=0){
		   
		    int index=-1;
		    int index2=-1;
		   
		   if(arr.size()==1)
		   {
			   res=arr.get(0);
			   return res;
		   }
		   
		   for(int x=0;x<arr.size();x++)
		   {
			   if(arr.get(x).trim().equals(oper1)){
				   index=x;
				   continue;
			   }
			   if(arr.get(x).trim().equals(oper2)){
				   index2=x;
				   break;
			   }
		   }
		   
			   String gs_S="";
			   
			   if(index==-1){
				   msg="没有找到匹配的左括号！"+msg;
				   return wrong;
			   }
			    
			   if(index2==-1){
				   msg="没有找到匹配的右括号！"+msg;
				   return wrong;
			   }
			  
			   if(index>=index2){
				   msg="左右括号先后顺序错误！";
				   return wrong;  
			   }
			     
				 for(int i=index+1; i<=index2-1; i++){
						if(i==(index+1)){
							gs_S=arr.get(i);
						}else{
							gs_S=gs_S+" "+arr.get(i);
						}
				 }
				 
				for(int i=index2;i>=index;i--)
				{
					arr.remove(i);
				}
		
				// The group's contents pass through all operator levels below, not only * and /,
				// although the failure message mentions only those.
				res=run_Base(gs_S.trim());
				if (res.trim().equals(wrong))
				{
					msg="四则运算中乘除错误！"+msg;
					return wrong;
				}
				
				arr.add(index,res);
		   
		    gs=this.getGSString(arr);
		   
		  }
		  
		  // The text left after all groups are reduced is evaluated the same way.
		  gs=run_Base(gs);
		  
	       return gs;  
	   }
	  
     /**
      * Reduces * and / together, leftmost first, then hands on to js_jiajian: 8 / 2 * 2 gives 8.
      */
     private String run_Base(String gs){
	  
		  String res="";
		  ArrayList<String> arr=this.getGSArray(gs);
		   
		    if(arr.size()==1){
		    	return arr.get(0);
		    }
		  
			   for(int i=0;i<tokens.length;i++){
				   
				   for(int j=0;j<tokens[i].length;j++){
					   
						   // Tests whole tokens, so a / inside a date such as 2020/01/01 is not an
						   // operator.
						   while(arr.contains(tokens[i][j])){
							   String oper=tokens[i][j];
							   
							   
							   int index=-1;
							   		   
							   if(arr.size()==1)
							   {
								   res=arr.get(0);
								   return res;
							   }
							   
							   // Finds the first token that is any symbol in this row. The row's
							   // symbols therefore compete by position, not by their order in the
							   // table.
							   for(int x=0;x<arr.size();x++)
							   {
								   if(Arrays.asList(tokens[i]).contains(arr.get(x).trim())){
									   index=x;
									   break;
								   }
								   
							   }

						       if(index==-1){
						    	   msg="没有找到"+oper+"号运算符位置！";
								   return wrong; 
						       }
						   
							   oper=arr.get(index).trim();
							   // An operator needs a token on each side. A leading * or a trailing
							   // / is rejected before js is called.
							   if(index==0){
								   msg=oper+"号运算符不能出现在公式开头，请检查！";
								   return wrong; 
							   }
							   
							   if((index+1)>=arr.size()){
								   msg="运算符:"+oper+"右边表达式不全，请检查！";
								   return wrong;
							   }
							   
							   String para1=arr.get(index-1);
							   String para2=arr.get(index+1);
							   
								res=js(para1 ,para2 ,oper.charAt(0));
								
								if (res.trim().equals(wrong))
								{
									msg=oper+"符号附近发生错误！"+msg;
									return wrong;
								}
								
								
							   // Removes the right operand, the operator and the left operand in
							   // that order, so each index still points at the intended token. The
							   // result is then inserted where the left operand was.
							   arr.remove(index+1);
							   arr.remove(index);
							   arr.remove(index-1);
							   arr.add(index-1,res);
								   
							   gs=this.getGSString(arr);
							   
						   }
						  
					   }
			   }
			   
			   gs=this.js_jiajian(gs); 
			   return gs; 
		} 

 
	 	  /**
	 	   * Reduces + and - left to right, then the comparisons = ^ > < ! $ left to right:
	 	   * 4 = 1 + 3 becomes 4 = 4, which gives true.
	 	   */
	 	  private String js_jiajian(String gs){
			  String res="";

			  ArrayList<String> arr=this.getGSArray(gs);
			  
			    if(arr.size()==1){
			    	return arr.get(0);
			    }
			  
				   
					   
						   // The test is on the joined text, so a minus inside a token, such as -2
						   // or 2020-01-01, also keeps the loop going. The size check returns once
						   // one token is left, and leftover tokens with no operator between them
						   // end in wrong.
						   while (gs.indexOf("+")>=0||gs.indexOf("-")>=0||gs.indexOf("=")>=0||gs.indexOf("^")>=0||gs.indexOf(">")>=0||gs.indexOf("<")>=0||gs.indexOf("!")>=0||gs.indexOf("$")>=0) {
							   int index=-1;
							   if(arr.size()==1)
							   {
								   res=arr.get(0);
								   return res;
							   }
							   
							   // A + or - token ends the scan at once, even if a comparison came
							   // before it. Otherwise index keeps the first comparison found,
							   // because it is only set while still -1.
							   for(int x=0;x<arr.size();x++)
							   {
								   String tt=arr.get(x).trim();
								   if((tt.equals("+"))||(tt.equals("-")))
								   {
										   index=x;
										   break;
								   }
								   if(index==-1&&((tt.equals("="))||(tt.equals("^"))||(tt.equals(">"))||(tt.equals("!"))||(tt.equals("<"))||(tt.equals("$"))))
								   {
										   index=x;
								   }
							   }
								       if(index==-1){
								    	     msg="没有找到以下运算符：+,-,=,!=,>,>=,<,<=位置，请检查！";
											 return wrong;  
								       }
								   
									   if(index==0){
										   msg="运算符：+,-,=,!=,>,>=,<,<=不能出现在公式开头，请检查！";
										  return wrong; 
									   }
									   
									   if((index+1)>=arr.size()){
										   msg="运算符：+,-,=,!=,>,>=,<,<=右边表达式不全，请检查！";
										   return wrong; 
									   }
									   
									   String para1=arr.get(index-1);
									   String para2=arr.get(index+1);
									   String oper=arr.get(index);
									   
									   // The first character of the operator token selects the
									   // case in js. The comparison codes are single characters,
									   // so >= must be written as !.
									   res=js(para1 ,para2 ,oper.charAt(0));
									
									   if(res.trim().equals(wrong)){
										   
										   msg=oper+"符号附近发生错误！"+msg;
										   return wrong;
									   }
									   
									   arr.remove(index+1);
									   arr.remove(index);
									   arr.remove(index-1);
									   arr.add(index-1,res);
									   gs=this.getGSString(arr);
								   
							   
						   }

			
			   
			   gs=this.js_luoji(gs);
			   return gs;		   
			  
		   }  
	   
	   /**
	    * Applies the logical operators one level at a time. true | false & false reduces false &
	    * false to false first, and then true | false gives true.
	    */
	   private String js_luoji(String gs){
			  String res="";

			  ArrayList<String> arr=this.getGSArray(gs);
			  
			    if(arr.size()==1){
			    	return arr.get(0);
			    }
			  
			   for(int i=0;i<tokens2.length;i++){
				   
				   for(int j=0;j<tokens2[i].length;j++){
					   
						   String oper=tokens2[i][j];
						   // As in js_jiajian, the test is on the joined text, so an & or | inside
						   // another token with no standalone operator token ends in wrong.
						   while(gs.indexOf(oper)>=0){
							   int index=-1;
							   if(arr.size()==1)
							   {
								   res=arr.get(0);
								   return res;
							   }
							   
							   // Takes the leftmost token equal to this exact symbol, so a chain
							   // such as a & b & c is reduced from the left.
							   for(int x=0;x<arr.size();x++)
							   {
								   if(arr.get(x).trim().equals(oper)){
									   index=x;
									   break;
								   }
							   }
								       if(index==-1){
								    	     msg="没有找到"+oper+"符号位置！";
											 return wrong; 
								       }
								   
									   if(index==0){
										   msg=oper+"符号不能出现在公式开头，请检查！";
										   return wrong;
									   }
									   
									   if((index+1)>=arr.size()){
										   msg="运算符:"+oper+"右边表达式不全，请检查！";
										   return wrong; 
									   }
									   
									   String para1=arr.get(index-1);
									   String para2=arr.get(index+1);
									   
									   res=js(para1 ,para2 ,oper.charAt(0));
									
									   if(res.trim().equals(wrong)){
										   msg=oper+"比较符附件发生错误！"+msg;
										   return wrong;  
									   }
									   
									   arr.remove(index+1);
									   arr.remove(index);
									   arr.remove(index-1);
									   arr.add(index-1,res);
									   gs=this.getGSString(arr);
								   
							   
						   }
				   }
			   }
			   
			   return gs;
			  
	   }
	  
	   // operator codes: '!' is >=, '$' is <=, '^' is !=
	   private String js(String para1 ,String para2 ,char oper){
		   	String res="";
		   	// Date results are formatted with this pattern.
		   	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			switch (oper) {
			
				case '+':
					                // The number test comes first, so two numbers never take the
					                // date path even when one would also parse as a date.
					                if(isNumber(para1)&&isNumber(para2))
							        {
								       double d1=Double.valueOf(para1);
								       double d2=Double.valueOf(para2);
								       res=doubleFormatForNumber(d1+d2);
								       break;
							        }
							        else if(isNumber(para1)&&this.isDate(para2))
							        {
							        	// A number first and a date second adds days: 3 +
							        	// 2020-01-30 gives 2020-02-02. intValue drops any
							        	// fraction, so 1.9 adds one day.
							        	try {
							        					Calendar date = Calendar.getInstance();
										                date.setTime(parseDate(para2));
										                // Adds the whole days of the count and lets Calendar
										                // roll months and years.
										                date.set(Calendar.DATE, date.get(Calendar.DATE)+ Double.valueOf(para1).intValue());
										                res=sdf.format(date.getTime());
										                break;					               
									    }catch (Exception exx) {
										                msg="日期加法发生错误！";
													    return wrong;
									    }
							        }
							        else if(isNumber(para2)&&this.isDate(para1))
							        {
							        	try {
							        					Calendar date = Calendar.getInstance();
										                date.setTime(parseDate(para1));
										                date.set(Calendar.DATE, date.get(Calendar.DATE)+ Double.valueOf(para2).intValue());
										                res=sdf.format(date.getTime());
										                break;						               
									    }
							        	catch (Exception exx) {
										    
							        					msg="日期加法发生错误！";
													    return wrong;
									                
										                
					                    }
							        }
							         
							        // In any other case the two texts are joined with no
							        // separator: ab + cd gives abcd, and 1 + x gives 1x.
							        res=para1+para2;
							        break;
			    case '-':
		                   
					            if(isNumber(para1)&&isNumber(para2))
						        {
							       double d1=Double.valueOf(para1);
							       double d2=Double.valueOf(para2);
							       res=doubleFormatForNumber(d1-d2);
							       break;
						        }
						        else if(isNumber(para1)&&this.isDate(para2))
						        {
						        	// The days are taken from the date even when the number comes
						        	// first: 3 - 2020-01-10 gives 2020-01-07.
						        	try {
						        		     Calendar date = Calendar.getInstance();
									         date.setTime(parseDate(para2));
									         date.set(Calendar.DATE, date.get(Calendar.DATE)- Double.valueOf(para1).intValue());
									         res=sdf.format(date.getTime());
									         break;
									         
								    }
						        	catch (Exception exx) {
									                msg="日期减法发生错误！";
												    return wrong;
											                
									}
						        }
						        else if(isNumber(para2)&&this.isDate(para1))
						        {
						        	 try {
						        		     
									                Calendar date = Calendar.getInstance();
									                date.setTime(parseDate(para1));
									                date.set(Calendar.DATE, date.get(Calendar.DATE)- Double.valueOf(para2).intValue());
									                res=sdf.format(date.getTime());
									                break;
						        		         
									    }
						        	 catch (Exception exx) {
									                msg="日期加法发生错误！";
												    return wrong;
											                
									 }
						        }
						        
						        
						        // The text fallback removes every occurrence of para2, taken
						        // literally: abcb - b gives ac.
						        res=para1.replace(para2, "");
					            break;
			    case '*':
		                   
					            // Multiplication and division accept only two numbers. Any other
					            // operand fails.
					            if(isNumber(para1)&&isNumber(para2))
						        {
							       double d1=Double.valueOf(para1);
							       double d2=Double.valueOf(para2);
							       res=doubleFormatForNumber(d1*d2);
							       break;
						        }
						        
						        msg="乘法参数类型错误！";
					            return wrong;
			    case '/':
		                   
					            if(isNumber(para1)&&isNumber(para2))
						        {
							       double d1=Double.valueOf(para1);
							       double d2=Double.valueOf(para2);
							       // A zero divisor, including 0.0 or -0, returns the numerator
							       // formatted, with a note left in msg but no wrong: 6 / 0 gives
							       // 6.000000.
							       if(d2==0)
							       {
							    	   msg="被除数为0，直接返回分子！";
							    	   res=doubleFormatForNumber(d1);
								       break;
							       }					      
							       res=doubleFormatForNumber(d1/d2);
							       break;
						        }
						        
						        msg="除法参数类型错误！";
					            return wrong;
			   case '<':
					    // Numbers compare as doubles and dates compare by day. A text operand, or
					    // a number paired with a date, fails for <, >, ! and $.
					    if(isNumber(para1)&&isNumber(para2))
				        {
					       double d1=Double.valueOf(para1);
					       double d2=Double.valueOf(para2);
					       res=String.valueOf(d1<d2);
					       break;
				        }else if(isDate(para1)&&isDate(para2))
				        {
				        	int tn=compareDate(para1, para2);
				        	if(tn<0){
				        		res="true";
				        		break;
				        	}else{
				        		res="false";
				        		break;
				        	}
				        	
				        }
				        
				        msg="<号只能应用于数字和日期，字符不适用！";
			            return wrong;
			   case '>':
		                    if(isNumber(para1)&&isNumber(para2))
					        {
						       double d1=Double.valueOf(para1);
						       double d2=Double.valueOf(para2);
						       res=String.valueOf(d1>d2);
						       break;
					        }else if(isDate(para1)&&isDate(para2))
					        {
					        	int tn=compareDate(para1, para2);
					        	if(tn>0){
					        		res="true";
					        		break;
					        	}else{
					        		res="false";
					        		break;
					        	}
					        	
					        }
					        
					        msg=">号只能应用于数字和日期，字符不适用！";
				            return wrong;
			   case '=':
		                    if(isNumber(para1)&&isNumber(para2))
					        {
						       double d1=Double.valueOf(para1);
						       double d2=Double.valueOf(para2);
						       // Numeric equality ignores formatting, so 1 = 1.000000 gives true.
						       res=String.valueOf(d1==d2);
						       break;
					        }else if(isDate(para1)&&isDate(para2))
					        {
					        	int tn=compareDate(para1, para2);
					        	if(tn==0){
					        		res="true";
					        		break;
					        	}else{
					        		res="false";
					        		break;
					        	}
					        	
					        }
					        
					        // Operands that are neither two numbers nor two dates fall back to
					        // exact, case-sensitive text comparison: abc = ABC gives false. ^ uses
					        // the same fallback.
					        res=String.valueOf(para1.equals(para2));
					        break;
			   case '!':
		                    if(isNumber(para1)&&isNumber(para2))
					        {
						       double d1=Double.valueOf(para1);
						       double d2=Double.valueOf(para2);
						       res=String.valueOf(d1>=d2);
						       break;
					        }else if(isDate(para1)&&isDate(para2))
					        {
					        	int tn=compareDate(para1, para2);
					        	if(tn>=0){
					        		res="true";
					        		break;
					        	}else{
					        		res="false";
					        		break;
					        	}
					        	
					        }
					        
					        msg=">=号只能应用于数字和日期，字符不适用！";
				            return wrong;
			   case '^':
		                    if(isNumber(para1)&&isNumber(para2))
					        {
						       double d1=Double.valueOf(para1);
						       double d2=Double.valueOf(para2);
						       res=String.valueOf(d1!=d2);
						       break;
					        }else if(isDate(para1)&&isDate(para2))
					        {
					        	int tn=compareDate(para1, para2);
					        	if(tn!=0){
					        		res="true";
					        		break;
					        	}else{
					        		res="false";
					        		break;
					        	}
					        	
					        }
					        
					        res=String.valueOf(!para1.equals(para2));
					        break;
		       case '$':
	                     if(isNumber(para1)&&isNumber(para2))
				        {
					       double d1=Double.valueOf(para1);
					       double d2=Double.valueOf(para2);
					       res=String.valueOf(d1<=d2);
					       break;
				        }else if(isDate(para1)&&isDate(para2))
				        {
				        	int tn=compareDate(para1, para2);
				        	if(tn<=0){
				        		res="true";
				        		break;
				        	}else{
				        		res="false";
				        		break;
				        	}
				        	
				        }
				        
				        msg="<=号只能应用于数字和日期，字符不适用！";
			            return wrong;	
			   case '&':
		            try {
		    	
		                // Only true or false, in any letter case, is accepted here.
		                if(!(para1+" "+para2).matches("(?i)(true|false) (true|false)")) throw new IllegalArgumentException();
		                boolean b1=Boolean.valueOf(para1);
		                boolean b2=Boolean.valueOf(para2);
		                res=String.valueOf(b1&&b2);
		                break;
		            }catch(Exception ex) {
		    	         msg="and 符号两边应该为true，false！";
				         return wrong;
		            }
			    case '|':
		            try {
		    	
		                // This is the same two-operand true/false check as for &.
		                if(!(para1+" "+para2).matches("(?i)(true|false) (true|false)")) throw new IllegalArgumentException();
		                boolean b1=Boolean.valueOf(para1);
		                boolean b2=Boolean.valueOf(para2);
		                res=String.valueOf(b1|| b2);
		                break;
		            }catch(Exception ex) {
		    	         msg="and 符号两边应该为true，false！";
				         return wrong;
		            }
			    // No caller passes any other character. If one did, res would stay empty and an
			    // empty string would be returned.
			    default:
			    	   break;
			}
			
		   return res;    	   
       }
	   
       private boolean isNumber(String str){
	            // Accepts an optional minus sign followed by an integer with no leading zeros, a
	            // decimal, or zero written with zeros after the point. 12, 12., -3.25, 0.05 and
	            // 0.000 pass, while 007, +5, 1e3, .5 and 0. do not. Values produced by
	            // doubleFormatForNumber pass, so results can feed later steps.
	            String  regex = "^-?([1-9]\\d*|[1-9]\\d*\\.\\d*|0\\.\\d*[1-9]\\d*|0?\\.0+|0)$";
    	        return str.matches(regex);
       }
	  
	   private boolean isDate(String str){
		    boolean res=false;
		    try{
		    	// Any exception from parsing, not only a format failure, counts as not a date.
		    	parseDate(str);
		    	res=true;
		    }catch(Exception e){
		    	res=false;
		    }
		    return res;
	   }
	   
	   /**
	    * Reads 2020年01月01日, 2020/01/01, 2020.01.01 and 2020 01 01 as 2020-01-01. SimpleDateFormat
	    * is lenient by default and parse reads only a leading match, so 2020-13-45 and 2020-01-02x
	    * also count as dates.
	    */
	   private Date parseDate(String str) throws ParseException{
		    	str=str.replaceAll("年", "-");
		    	str=str.replaceAll("月", "-");
		    	str=str.replaceAll("日","");
		    	str=str.replaceAll("/","-");
		    	str=str.replaceAll("\\.","-");
		    	str=str.replaceAll(" ","-");
		    	SimpleDateFormat dateFormat =new SimpleDateFormat("yyyy-MM-dd");
		    	return dateFormat.parse(str);
	   }
	   
	   /**
	    * Rounds with DecimalFormat's default half-even mode and a point as decimal separator, in
	    * any locale. With 2 decimals, 2/3 gives 0.67; with 0, the pattern ### gives 0 for 0.4 and
	    * 2 for 2.5.
	    */
	   private String doubleFormatForNumber(double d) {
		   // For a precision of 3, the pattern becomes 0.000. The leading 0 keeps a digit before
		   // the point, so 0.5 gives 0.500 and 1.5 gives 1.500.
		   String pattern="0.";
		   if(intDecimalLength==0)
		   {
			   DecimalFormat numberFormat =  new DecimalFormat("###",DecimalFormatSymbols.getInstance(Locale.ROOT));
			   return numberFormat.format(d);
		   }
		   for(int i=0;i<intDecimalLength;i++)
		   {
			   pattern=pattern+"0";
		   }
	       DecimalFormat numberFormat =  new DecimalFormat(pattern,DecimalFormatSymbols.getInstance(Locale.ROOT));
	       return numberFormat.format(d);
	   }
	   
	   private int compareDate(String para1 ,String para2 ){
			
			int result=0;
			try{
				
					Calendar dt1=Calendar.getInstance();
					dt1.setTime(parseDate(para1));
					Calendar dt2=Calendar.getInstance();
					dt2.setTime(parseDate(para2));
					// Both dates parse to midnight, so the sign of compareTo orders them by day. A
					// parse failure yields 0, which callers read as equal, but the callers reach
					// this only after isDate has succeeded on both operands.
					result=dt1.compareTo(dt2);
					
			}catch(Exception e){		
				result=0;
			}
			return result;
	 }

}
