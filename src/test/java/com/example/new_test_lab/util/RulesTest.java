/*
 * Plain unit tests, with no server or database, of two helpers: scoring a candidate's answers to a
 * single or multiple choice question, and mapping the bank's payment statuses to order statuses.
 * They also check an amount converted to the smallest unit.
 */
package com.example.new_test_lab.util;

import com.example.new_test_lab.model.CandidateAnswer;
import com.example.new_test_lab.model.enums.OrderStatus;
import com.example.new_test_lab.model.enums.QuestionType;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Scoring of answers and the mapping of the bank's payment statuses.
 */
class RulesTest {

    /**
     * Ids and text are fixed; only the correct and selected flags matter to the scoring checked
     * here.
     */
    private static CandidateAnswer answer(boolean correct, boolean selected) {
        return new CandidateAnswer(1L, 1L, "a", correct, selected);
    }

    @Test
    void singleIsRightWhenARightAnswerIsSelected() {
        // Right when the correct answer is the one chosen; choosing a wrong one, or none, is
        // wrong.
        assertTrue(AppUtil.isAnsweredCorrect(List.of(answer(true, true), answer(false, false)), QuestionType.SINGLE));
        assertFalse(AppUtil.isAnsweredCorrect(List.of(answer(true, false), answer(false, true)), QuestionType.SINGLE));
        assertFalse(AppUtil.isAnsweredCorrect(List.of(answer(true, false), answer(false, false)), QuestionType.SINGLE));
    }

    @Test
    void multipleIsRightOnlyWhenExactlyTheRightAnswersAreSelected() {
        // Right only when every correct answer is chosen and no wrong one is; one missed or one
        // extra makes it wrong.
        assertTrue(AppUtil.isAnsweredCorrect(List.of(answer(true, true), answer(true, true), answer(false, false)), QuestionType.MULTIPLE));
        assertFalse(AppUtil.isAnsweredCorrect(List.of(answer(true, true), answer(true, false), answer(false, false)), QuestionType.MULTIPLE));
        assertFalse(AppUtil.isAnsweredCorrect(List.of(answer(true, true), answer(true, true), answer(false, true)), QuestionType.MULTIPLE));
    }

    @Test
    void bankStatusesMapToOrderStatuses() {
        assertEquals(OrderStatus.CONFIRMED, OrderUtil.resolveStatus("CONFIRMED"));
        assertEquals(OrderStatus.CANCELED, OrderUtil.resolveStatus("REJECTED"));
        assertEquals(OrderStatus.CANCELED, OrderUtil.resolveStatus("REFUNDED"));
        assertEquals(OrderStatus.PENDING, OrderUtil.resolveStatus("AUTHORIZED"));
        // 1000.5 is multiplied by 100 to give 100050.
        assertEquals(100050, OrderUtil.getAmountInSmallestUnit(1000.5));
    }
}
