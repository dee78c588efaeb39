/*
 * Service layer for questions and their answers that logs each call and delegates to
 * QuestionRepository and AnswerRepository. The class-wide read-only transaction covers the
 * lookups, while create, update and delete each open a writable transaction so a question and its
 * answers are written together. Answers are linked to a question only through the questionId set
 * on each one, so create and update must have a question id before any answer is saved.
 */
package com.example.new_test_lab.service.impl;

import com.example.new_test_lab.model.Answer;
import com.example.new_test_lab.model.Question;
import com.example.new_test_lab.repository.AnswerRepository;
import com.example.new_test_lab.repository.QuestionRepository;
import com.example.new_test_lab.service.QuestionService;
import com.example.new_test_lab.util.ValidationUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(readOnly = true)
public class QuestionServiceImpl implements QuestionService {

    private static final Logger log = LoggerFactory.getLogger(QuestionServiceImpl.class);

    private QuestionRepository questionRepository;
    private AnswerRepository answerRepository;

    @Autowired
    public QuestionServiceImpl(QuestionRepository questionRepository, AnswerRepository answerRepository) {
        this.questionRepository = questionRepository;
        this.answerRepository = answerRepository;
    }

    @Override
    public List<Question> getAllByTestId(long testId) {
        log.info("Getting all for test id={}", testId);
        return questionRepository.getAllByTestId(testId);
    }

    @Override
    public List<Question> getAllByTopicId(long topicId, int page, int size, String sort) {
        log.info("Getting all for topic id={}", topicId);
        // Page, size and sort values are passed to the repository as given, with no checks here.
        return questionRepository.getAllByTopic(topicId, page, size, sort);
    }

    @Override
    public int countAllByTopicId(long topicId) {
        log.info("Count all for topic id={}", topicId);
        return questionRepository.countAllByTopicId(topicId);
    }

    @Override
    public List<Answer> getAnswers(long questionId) {
        log.info("Getting answers for question with id={}", questionId);
        return answerRepository.getByQuestionId(questionId);
    }

    @Override
    public Question get(long id) {
        log.info("Getting question with id={}", id);
        // The repository result and the requested id go through checkNotFoundWithId, and what that
        // returns is this method's result.
        return ValidationUtil.checkNotFoundWithId(questionRepository.get(id), id);
    }

    @Override
    @Transactional
    public Question create(Question question, List<Answer> answers) {
        log.info("Creating question: {}, answers: {}", question, answers);
        ValidationUtil.checkNew(question, true);
        // The question is saved first because the answers need its id; each answer is then given
        // that id and saved one by one, and an empty list saves only the question.
        Question created = questionRepository.save(question);
        answers.forEach(a -> {
            a.setQuestionId(created.getId());
            answerRepository.save(a);
        });
        return created;
    }

    @Override
    @Transactional
    public void update(Question question, List<Answer> answers) {
        log.info("Updating question: {}, answers: {}", question, answers);
        ValidationUtil.checkNew(question, false);
        // Existing answers are replaced, not merged: all are deleted, then the given list is
        // saved as new answers (ids cleared), so an empty list leaves the question with no answers.
        answerRepository.deleteByQuestionId(question.getId());
        answers.forEach(a -> {
            a.setId(null);
            a.setQuestionId(question.getId());
            answerRepository.save(a);
        });
        // The question itself is saved only after its answers have been rewritten, and both steps
        // use the id taken from the argument.
        ValidationUtil.checkNotFoundWithId(questionRepository.save(question), question.getId());
    }

    @Override
    @Transactional
    public void delete(long id) {
        log.info("Deleting question with id={}", id);
        ValidationUtil.checkNotFoundWithId(questionRepository.delete(id), id);
    }
}
