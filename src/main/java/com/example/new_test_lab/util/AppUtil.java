/*
 * Static helpers shared by services: they copy question and answer data into per-candidate
 * records, parse sort and filter request parameters, score a candidate's answers, build DTOs, and
 * compute page counts and random codes. The only state is one shared SecureRandom used for codes.
 */
package com.example.new_test_lab.util;

import com.example.new_test_lab.dto.QuestionDto;
import com.example.new_test_lab.dto.RateDto;
import com.example.new_test_lab.dto.SectionTopicDto;
import com.example.new_test_lab.model.Answer;
import com.example.new_test_lab.model.CandidateAnswer;
import com.example.new_test_lab.model.CandidateQuestion;
import com.example.new_test_lab.model.Question;
import com.example.new_test_lab.model.Rate;
import com.example.new_test_lab.model.Section;
import com.example.new_test_lab.model.Topic;
import com.example.new_test_lab.model.enums.CandidateTestStatus;
import com.example.new_test_lab.model.enums.Level;
import com.example.new_test_lab.model.enums.Position;
import com.example.new_test_lab.model.enums.QuestionType;
import com.google.common.base.CaseFormat;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang3.RandomStringUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Class with utilities methods for transformations suitable to all service.
 */

public class AppUtil {

    // codes are used as confirmation and link secrets, so they come from a secure source
    private static final SecureRandom SECURE_RANDOM = new SecureRandom();

    /**
     * Starts each candidate question as unanswered. Only the description and type are copied from
     * the source question, so its answers are copied separately with createCandidateAnswers, which
     * takes the candidate question's id.
     */
    public static CandidateQuestion createCandidateQuestion(Question question, Long candidateTestId, String topicName) {
        CandidateQuestion cq = new CandidateQuestion();
        cq.setDescription(question.getDescription());
        cq.setCandidateTestId(candidateTestId);
        cq.setTopicName(topicName);
        cq.setType(question.getType());
        cq.setAnswered(false);
        return cq;
    }

    /**
     * Copies each answer's text and correctness and links it to the given candidate question id.
     * The selected flag is left at its default for the candidate to set.
     */
    public static List<CandidateAnswer> createCandidateAnswers(List<Answer> answers, Long candidateQuestionId) {
        return answers.stream().map(a -> {
            CandidateAnswer answer = new CandidateAnswer();
            answer.setCorrect(a.isCorrect());
            answer.setCandidateQuestionId(candidateQuestionId);
            answer.setDescription(a.getDescription());
            return answer;
        }).collect(Collectors.toList());
    }


    /**
     * Reads the direction from a "column,direction" sort value: "name,ASC" gives asc, while
     * "name", "name,desc" or any other second part gives desc.
     */
    public static String getDirection(String sort) {
        String[] sortBy = sort.split(",");
        return sortBy.length > 1 && Objects.nonNull(sortBy[1]) && sortBy[1].toLowerCase().equals("asc") ? "asc" : "desc";
    }

    /**
     * Converts the camel-case column from the sort value to snake case and accepts it only if it
     * is in the allowed list. For example, "createdAt,asc" gives "created_at" if allowed,
     * otherwise the default.
     */
    public static String getSortColumnName(String sort, List<String> allowedColumn, String defaultSortBy) {
        String sortBy = sort.split(",")[0];
        String sortByUnderscore = CaseFormat.LOWER_CAMEL.to(CaseFormat.LOWER_UNDERSCORE, sortBy);
        return allowedColumn.contains(sortByUnderscore) ? sortByUnderscore : defaultSortBy;
    }

    /**
     * A single-choice question counts as correct if any selected answer is correct. For multiple
     * choice the selection must match the correct answers exactly, so one missed or one extra pick
     * fails it. Other types are never scored correct.
     */
    public static boolean isAnsweredCorrect(List<CandidateAnswer> answers, QuestionType type) {
        switch (type) {
            case SINGLE:
                return answers.stream().anyMatch(a -> a.isCorrect() && a.isSelected());
            case MULTIPLE:
                return answers.stream().noneMatch(a -> a.isCorrect() && !a.isSelected() || (a.isSelected() && !a.isCorrect()));
            default:
                return false;
        }
    }

    /**
     * Groups topics by section id. A section with no topics gets null rather than an empty list,
     * because the map lookup finds nothing.
     */
    public static List<SectionTopicDto> toDto(List<Section> sections, List<Topic> topics) {
        Map<Long, List<Topic>> topicMap = topics.stream().collect(Collectors.groupingBy(Topic::getSectionId));
        return sections.stream().map(s -> new SectionTopicDto(s, topicMap.get(s.getId()))).collect(Collectors.toList());
    }

    public static QuestionDto toDto(Question question, List<Answer> answers) {
        return new QuestionDto(question, answers);
    }

    /**
     * Rounds the page count up: 25 items at 10 per page gives 2 + 1 = 3 pages. Size must not be
     * zero, or the division throws.
     */
    public static int countPages(int count, int size) {
        return count / size + (count % size > 0 ? 1 : 0);
    }

    /**
     * With start and end of 0 and both the letter and digit flags set, the library draws letters
     * and digits, using the shared SecureRandom.
     */
    public static String getRandomCode(int length) {
        return RandomStringUtils.random(length, 0, 0, true, true, null, SECURE_RANDOM);
    }

    /**
     * Returns list of DTOs with calculated price per test and profit in relation to maximal
     * rate price per test.
     */
    public static List<RateDto> toDto(List<Rate> rateList) {
        // Returns early because max() on an empty stream has no value and getAsDouble would throw.
        if (rateList.isEmpty()) return Collections.emptyList();

        double maxTestPrice = rateList.stream().mapToDouble(r -> r.getBillPrice() / r.getTestAmount()).max().getAsDouble();
        return rateList.stream().map(r -> {
            double testPrice = r.getBillPrice() / r.getTestAmount();
            // Profit is what the same tests would cost at the highest per-test price, minus this
            // rate's price. A rate of 1500 for 20 tests against a maximum of 100 per test gives 20
            // * 100 - 1500 = 500, and the priciest rate gets 0.
            double profit = r.getTestAmount() * maxTestPrice - r.getBillPrice();
            return new RateDto(r, testPrice, profit);
        }).collect(Collectors.toList());
    }

    /**
     * Blank input yields null, not an empty list, while input whose tokens all fail to match
     * yields an empty list.
     */
    public static List<String> getLevelsFilter(String level) {
        if (level == null || StringUtils.isBlank(level)) return null;
        // Splits on commas followed by optional spaces after upper-casing. The copy into an
        // ArrayList is needed because the fixed-size list from Arrays.asList would reject the
        // removals done by retainAll.
        List<String> levelCollection = new ArrayList<>(Arrays.asList(level.trim().toUpperCase().split(", *")));
        // Drops tokens that are not level names, keeping duplicates and input order.
        levelCollection.retainAll(Level.stringValuesList());
        return levelCollection;
    }

    /**
     * Same parsing as getLevelsFilter, filtered against position names.
     */
    public static List<String> getPositionsFilter(String position) {
        if (position == null || StringUtils.isBlank(position)) return null;
        List<String> positionCollection = new ArrayList<>(Arrays.asList(position.trim().toUpperCase().split(", *")));
        positionCollection.retainAll(Position.stringValuesList());
        return positionCollection;
    }

    /**
     * Same parsing as getLevelsFilter, filtered against candidate test status names.
     */
    public static List<String> getStatusesFilter(String status) {
        if (status == null || StringUtils.isBlank((status))) return null;
        List<String> statusCollection = new ArrayList<>(Arrays.asList(status.trim().toUpperCase().split(", *")));
        statusCollection.retainAll(CandidateTestStatus.stringValuesList());
        return statusCollection;
    }
}
