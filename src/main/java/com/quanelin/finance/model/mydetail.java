/*
 * Assembles one exam question from four single parts and a list of Exam options. Each part is a
 * static nested class with String fields. Everything is set through setters, and only Exam exposes
 * getters, so an option's answer and right value are the only parts read back through these
 * classes.
 */
package com.quanelin.finance.model;

import java.util.List;

/**
 * One exam question: terms (right/wrong counts), answer mode, question, step and its options.
 */
public class mydetail {
	private Terms terms;
	private Answer answer;
	private Questions questions;
	private Step step;
	/**
	 * Null until setExam is called; the list passed in is assigned directly.
	 */
	private List<Exam> exam;

	public void setTerms(Terms terms) {
		this.terms = terms;
	}

	public void setAnswer(Answer answer) {
		this.answer = answer;
	}

	public void setQuestions(Questions questions) {
		this.questions = questions;
	}

	public void setStep(Step step) {
		this.step = step;
	}

	public void setExam(List<Exam> exam) {
		this.exam = exam;
	}

	public static class Terms {
		/**
		 * right and wrong are Strings, so any counts stay as text.
		 */
		private String right;
		private String wrong;

		public void setRight(String right) {
			this.right = right;
		}

		public void setWrong(String wrong) {
			this.wrong = wrong;
		}
	}

	public static class Answer {
		private String single;

		public void setSingle(String single) {
			this.single = single;
		}
	}

	public static class Questions {
		private String exam_type;
		private String title;
		private String theme;

		public void setExam_type(String exam_type) {
			this.exam_type = exam_type;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setTheme(String theme) {
			this.theme = theme;
		}
	}

	public static class Step {
		/**
		 * Both step values are kept as text, so any position arithmetic needs parsing first.
		 */
		private String count;
		private String current;

		public void setCount(String count) {
			this.count = count;
		}

		public void setCurrent(String current) {
			this.current = current;
		}
	}

	public static class Exam {
		private String answer;
		private String right;

		public String getAnswer() {
			return answer;
		}

		public void setAnswer(String answer) {
			this.answer = answer;
		}

		public String getRight() {
			return right;
		}

		public void setRight(String right) {
			this.right = right;
		}
	}
}
