package com.example.new_test_lab.util;

import com.example.new_test_lab.dto.CreateCandidateTestDto;
import com.example.new_test_lab.exception.Exceptions;
import com.example.new_test_lab.exception.ServerException;
import com.example.new_test_lab.model.CandidateTest;
import com.example.new_test_lab.model.Question;
import com.example.new_test_lab.model.Test;
import com.example.new_test_lab.model.enums.CandidateTestStatus;
import com.example.new_test_lab.model.enums.Level;
import com.example.new_test_lab.repository.QuestionRepository;
import com.google.common.primitives.Longs;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

public class TestUtil {

    public static final int TEST_LINK_CODE_LENGTH = 32;

    public static CandidateTest fromDto(CreateCandidateTestDto dto) {
        CandidateTest candidateTest = new CandidateTest();
        candidateTest.setTestId(dto.getTestId());
        candidateTest.setCandidateName(dto.getCandidateName());
        candidateTest.setNote(dto.getNote());
        return candidateTest;
    }

    public static void fillIn(Test test, Test testDb) {
        testDb.setDescription(test.getDescription());
        testDb.setName(test.getName());
        testDb.setDuration(test.getDuration());
        testDb.setIncreasedComplexity(test.isIncreasedComplexity());
    }

    /**
     * Method chooses questions one by one from the particular topics with the same id.
     * Questions are choosing by the even and equally rule in order to create test
     * with the questions with the same number per topic. If this number is exceeded it adds
     * questions from other topics to keep main question number for the test if available.
     */
    public static long[] pickUpQuestionsByLevel(List<Long> topicIds, int questionNumber, Level level,
                                                QuestionRepository repository) {

        /*1st, gets all questions with desired topicIds and difficulty level,
        by the particular topics, grouped by topic and level */
        if (questionNumber > repository.countAllByLevelAndTopicIds(level, Longs.toArray(topicIds))) {
            // Checks the total first so the distribution below can assume enough questions exist
            // overall, though not per topic.
            throw new ServerException(Exceptions.NOT_ENOUGH_QUESTIONS_FOR_TEST);
        }

        List<Question> questionList = repository.getAllByLevelAndTopicIds(level,
                topicIds.stream().mapToLong(t -> t).toArray());
        // Shuffling before grouping makes the per-topic subList below a random sample.
        Collections.shuffle(questionList);

        List<List<Question>> questions = questionList.stream()
                .collect(Collectors.groupingBy(Question::getTopicId))
                .values().stream()
                .sorted(Comparator.comparingInt(List::size))
                .collect(Collectors.toList());

        //2nd, count maximum available questions number per topic
        AtomicInteger topicCount = new AtomicInteger(topicIds.size());
        // Example: 10 questions over 3 topics give 3 per topic and a lack of 1 to spread over the
        // remaining topics.
        int questionsPerTopic = questionNumber / topicCount.get();
        AtomicInteger lack = new AtomicInteger(questionNumber % topicCount.get());
        // Topics with no matching questions never appear in the grouping: their shares go to the
        // lack, spread over the topics that do.
        lack.addAndGet((topicIds.size() - questions.size()) * questionsPerTopic);
        topicCount.set(questions.size());

        return questions.stream().map(l -> {
            List<Question> list;
            if (l.size() < questionsPerTopic) {
                lack.addAndGet(questionsPerTopic - l.size());
                list = l;
            } else {
                // Each remaining topic takes an equal share of the outstanding lack, capped by its
                // own size.
                int delta = lack.get() / topicCount.get();
                if (l.size() < questionsPerTopic + delta)
                    delta = l.size() - questionsPerTopic;
                list = l.subList(0, questionsPerTopic + delta);
                lack.addAndGet(-delta);
            }
            topicCount.decrementAndGet();
            return list;
        }).flatMap(Collection::stream).mapToLong(Question::getId).toArray();
    }

    /**
     * Method chooses questions one by one from the particular topics with the same id.
     * Questions are choosing by the even and equally rule in order to create test
     * with the questions with the same number per topic. If this number is exceeded it adds
     * questions from other topics to keep main question number for the test if available.
     */
    public static long[] pickUpQuestionsByComplexity(List<Long> topicIds, int questionNumber, boolean increasedComplexity,
                                                     QuestionRepository repository) {

        /*1st, gets all questions with desired topicIds and difficulty level,
        by the particular topics, grouped by topic and level */

        if (increasedComplexity && questionNumber > repository.countAllByTopicIds(Longs.toArray(topicIds))
                || !increasedComplexity && questionNumber > repository.countAllByComplexityAndTopicIds(increasedComplexity, Longs.toArray(topicIds))) {
            // With increased complexity any question counts; otherwise only questions not marked
            // complex are counted.
            throw new ServerException(Exceptions.NOT_ENOUGH_QUESTIONS_FOR_TEST);
        }

        List<Question> questionList = new ArrayList<>();
        List<Question> complexQuestionList = new ArrayList<>();
        List<Question> defaultQuestionList = repository.getAllByComplexityAndTopicIds(false,
                topicIds.stream().mapToLong(t -> t).toArray());
        Collections.shuffle(defaultQuestionList);

        if (increasedComplexity) {
            complexQuestionList = repository.getAllByComplexityAndTopicIds(increasedComplexity,
                    topicIds.stream().mapToLong(t -> t).toArray());
            Collections.shuffle(complexQuestionList);
            // Complex questions fill half the test, or more where the default pool is short; the
            // default pool tops up the rest.
            complexQuestionList = complexQuestionList.stream().limit(Math.max(questionNumber / 2,
                    questionNumber - defaultQuestionList.size())).collect(Collectors.toList());
            defaultQuestionList = defaultQuestionList.stream().limit(questionNumber - complexQuestionList.size()).collect(Collectors.toList());
        } else {
            defaultQuestionList = defaultQuestionList.stream().limit(questionNumber).collect(Collectors.toList());
        }

        questionList.addAll(defaultQuestionList);
        questionList.addAll(complexQuestionList);
        // Shuffled again so the per-topic cut below samples both pools.
        Collections.shuffle(questionList);

        List<List<Question>> questions = questionList.stream()
                .collect(Collectors.groupingBy(Question::getTopicId))
                .values().stream()
                .sorted(Comparator.comparingInt(List::size))
                .collect(Collectors.toList());

        //2nd, count maximum available questions number per topic
        AtomicInteger topicCount = new AtomicInteger(topicIds.size());
        int questionsPerTopic = questionNumber / topicCount.get();
        AtomicInteger lack = new AtomicInteger(questionNumber % topicCount.get());
        lack.addAndGet((topicIds.size() - questions.size()) * questionsPerTopic);
        topicCount.set(questions.size());

        return questions.stream().map(l -> {
            List<Question> list;
            if (l.size() < questionsPerTopic) {
                lack.addAndGet(questionsPerTopic - l.size());
                list = l;
            } else {
                int delta = lack.get() / topicCount.get();
                if (l.size() < questionsPerTopic + delta)
                    delta = l.size() - questionsPerTopic;
                list = l.subList(0, questionsPerTopic + delta);
                lack.addAndGet(-delta);
            }
            topicCount.decrementAndGet();
            return list;
        }).flatMap(Collection::stream).mapToLong(Question::getId).toArray();
    }

    /**
     * Filling in fields of new {@link CandidateTest} from the test: status, unique link code and owner.
     */
    public static CandidateTest fillNewCandidateTest(Test test, CandidateTest candidateTest) {
        candidateTest.setTestId(test.getId());
        candidateTest.setDuration(test.getDuration());
        candidateTest.setName(test.getName());
        candidateTest.setDescription(test.getDescription());
        // Link codes are random; this code does not check them for uniqueness.
        candidateTest.setLinkCode(AppUtil.getRandomCode(TEST_LINK_CODE_LENGTH));
        candidateTest.setStatus(CandidateTestStatus.NEW);
        candidateTest.setUserId(test.getUserId());
        candidateTest.setQuestionNumber(test.getQuestionNumber());
        candidateTest.setCreated(LocalDateTime.now());
        candidateTest.setLevel(test.getLevel());
        candidateTest.setPosition(test.getPosition());
        candidateTest.setIncreasedComplexity(test.isIncreasedComplexity());
        return candidateTest;
    }
}
