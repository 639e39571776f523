/*
 * Exercises CompilerToJava through its string entry point run, its token-list entry point Run and
 * its console main, comparing each result with an exact expected string. With default settings,
 * numeric results carry six decimals; setIntDecimalLength changes that width. Failure cases expect
 * the public constant wrong together with a non-empty getMsg text. The main helper swaps System.in
 * and System.out so console output can be captured and checked line by line.
 */
package com.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;

public class CompilerToJavaTest {

	/**
	 * A new instance per call keeps settings and messages from one expression out of the next.
	 */
	private String run(String gs) {
		return new CompilerToJava().run(gs);
	}

	/**
	 * The standard streams are restored in finally even if main throws, so later tests keep the
	 * real console.
	 */
	private String[] main(String input) throws Exception {
		InputStream in=System.in;
		PrintStream out=System.out;
		ByteArrayOutputStream buf=new ByteArrayOutputStream();
		try {
			System.setIn(new ByteArrayInputStream(input.getBytes(StandardCharsets.UTF_8)));
			System.setOut(new PrintStream(buf,true,"UTF-8"));
			CompilerToJava.main(new String[0]);
		}finally {
			System.setIn(in);
			System.setOut(out);
		}
		// \\R matches \n, \r\n or \r, so the split does not depend on the platform line separator.
		return buf.toString("UTF-8").split("\\R");
	}

	@Test
	public void mainPrintsExampleThenConsoleResults() throws Exception {
		// One line is expected before the console results, then one per input line until end; the
		// check below shows that input without end still yields that first line plus one result.
		String[] lines=main("1 + 2\n1 +\nend\n");
		assertEquals(3,lines.length);
		assertEquals("结果：3",lines[0]);
		assertEquals("结果：3.0000000000",lines[1]);
		assertTrue(lines[2],lines[2].startsWith("结果：wrong ")&&lines[2].contains("右边表达式不全"));
		assertEquals(2,main("1 + 2\n").length);
	}

	@Test
	public void arithmetic() {
		assertEquals("7.000000",run("1 + 2 * 3"));
		assertEquals("9.000000",run("( 1 + 2 ) * 3"));
		assertEquals("8.000000",run("8 / 2 * 2"));
		assertEquals("7.500000",run("2 * 3 / 4 * 5"));
		CompilerToJava com=new CompilerToJava();
		// 2 / 3 is 0.666…, and the expected 0.67 shows the value is rounded to two places, not
		// cut.
		com.setIntDecimalLength(2);
		assertEquals("0.67",com.run("2 / 3"));
		com=new CompilerToJava();
		assertEquals("1.000000",com.run("1 / 0"));
		assertFalse(com.getMsg().isEmpty());
		// A German default locale must still give a dot separator; finally restores the locale for
		// the other tests.
		Locale locale=Locale.getDefault();
		try {
			Locale.setDefault(Locale.GERMANY);
			assertEquals("7.000000",run("1 + 2 * 3"));
		}finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void comparisonsAndLogic() {
		assertEquals("true",run("1 + 3 = 4"));
		assertEquals("true",run("4 = 1 + 3"));
		assertEquals("true",run("2 ^ 3"));
		assertEquals("false",run("2 ! 3"));
		assertEquals("false",run("1 > 0 & 2 < 1"));
		assertEquals("true",run("true & false | true"));
	}

	@Test
	public void conditionals() {
		CompilerToJava com=new CompilerToJava();
		com.setIntDecimalLength(10);
		// 1 + 3 = 0 is false, so the outer L branch is taken and 3 is expected, printed without
		// decimals despite width 10.
		assertEquals("3",com.run("I 1 + 3 = 0 T I 1 > 1 T 1 L 2 E L 3 E"));
		// A false condition with no L branch is expected to give 0.
		assertEquals("0",run("I 1 < 0 T 5 E"));
		assertEquals("7",run("I 1 > 2 T 5 L I 1 > 0 T 7 E E"));
	}

	@Test
	public void functions() {
		assertEquals("0",run("F_MINU( 3 , 5 )"));
		assertEquals("5",run("F_IIF( 1 > 0 , 5 , 6 )"));
		assertEquals("false",run("F_BCOV( true )"));
		assertEquals(LocalDate.now().toString(),run("F_DATE( )"));
		// F_DCOV( 2 ) is expected as -2, so 1 + -2 = -1 and its absolute value 1.
		assertEquals("1.000000",run("F_ABS( ( 1 + F_DCOV( 2 ) ) )"));
		assertEquals("12345679.000000",run("F_ABS( -12345678 ) + 1"));
		assertEquals("3.000000",run("F_ABS( -3 )"));
		assertEquals("3.000000",run("( F_ABS( -3 ) )"));
		assertEquals("-2.500000",run("F_DCOV( 2.5 )"));
	}

	@Test
	public void dates() {
		// Adding 3 to 30 January crosses into February; the next case subtracts 1 across 2020's
		// leap day.
		assertEquals("2020-02-02",run("2020-01-30 + 3"));
		assertEquals("2020-02-29",run("2020-03-01 - 1"));
		assertEquals("true",run("2020-01-01 < 2021-01-01"));
		assertEquals("2020-01-03",run("2020-01-01 + ( 1 + 1 )"));
		// Dotted, Chinese-character and slashed date forms are also expected to be read, with sums
		// printed in ISO form.
		assertEquals("false",run("2020.01.01 = 2021.05.05"));
		assertEquals("true",run("2020年01月01日 < 2021年01月01日"));
		assertEquals("2020-02-02",run("2020年01月30日 + 3"));
		assertEquals("2020-01-02",run("2020/01/01 + 1"));
	}

	@Test
	public void text() {
		assertEquals("abcd",run("ab + cd"));
		// Every occurrence of the right text is expected to be removed: abcb minus b gives ac.
		assertEquals("ac",run("abcb - b"));
		assertEquals("CATDOG",run("CAT + DOG"));
	}

	@Test
	public void tokenList() {
		assertEquals("3.000000",new CompilerToJava().Run(new ArrayList<String>(Arrays.asList("1","+","2"))));
		// Surrounding spaces in a token are expected to be ignored.
		assertEquals("3.000000",new CompilerToJava().Run(new ArrayList<String>(Arrays.asList(" 1 ","+","2"))));
	}

	@Test
	public void errorsGiveWrongWithReason() {
		// F_ABS with a space before its parenthesis must fail, while F_ABS( -3 ) succeeds above.
		for(String gs : new String[] {"1 +","I 1 > 0 T 5","F_MINU( 1 )","F_ABS ( -3 )"}) {
			CompilerToJava com=new CompilerToJava();
			assertEquals(gs,CompilerToJava.wrong,com.run(gs));
			assertFalse(gs,com.getMsg().isEmpty());
		}
		CompilerToJava com=new CompilerToJava();
		com.setIntDecimalLength(-1);
		assertEquals(CompilerToJava.wrong,com.run("1 + 2"));
		assertFalse(com.getMsg().isEmpty());
	}
}
